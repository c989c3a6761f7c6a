package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The values of the Subtype entry of an XObject.
 */
@AtalaInternal
public enum PdfSubtype {
	/**
	 * nameString gives the name as written in the file.
	 */
	IMAGE("Image");

	private final String name;

	PdfSubtype(String name) {
		this.name = name;
	}

	public String nameString() {
		return name;
	}
}
