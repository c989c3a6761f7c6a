package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The rendering intents of an image's Intent entry, each with its PDF name; NONE leaves the entry out.
 */
@AtalaInternal
public enum RenderingIntent {
	/**
	 * NONE has an empty name, so there is no PDF name to write for it.
	 */
	NONE(""),
	ABSOLUTE_COLORIMETRIC("AbsoluteColorimetric"),
	RELATIVE_COLORIMETRIC("RelativeColorimetric"),
	SATURATION("Saturation"),
	PERCEPTUAL("Perceptual");

	private final String name;

	RenderingIntent(String name) {
		this.name = name;
	}

	public String nameString() {
		return name;
	}
}
