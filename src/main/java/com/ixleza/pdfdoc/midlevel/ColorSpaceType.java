package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The PDF colour space families, each with the name it has in a PDF file.
 */
@AtalaInternal
public enum ColorSpaceType {
	NONE(""),
	DEVICE_GRAY("DeviceGray"),
	DEVICE_RGB("DeviceRGB"),
	DEVICE_CMYK("DeviceCMYK"),
	CALGRAY("CalGray"),
	CALRGB("CalRGB"),
	LAB("Lab"),
	ICC_BASED("ICCBased"),
	INDEXED("Indexed"),
	PATTERN("Pattern"),
	SEPARATION("Separation"),
	DEVICE_N("DeviceN");

	private final String name;

	ColorSpaceType(String name) {
		this.name = name;
	}

	/** The name of this colour space in a PDF file. */
	public String nameString() {
		return name;
	}

	/** The number of the colour space family. */
	public int value() {
		// The ordinal, so reordering or inserting constants changes these numbers; NONE is 0.
		return ordinal();
	}

	/** The colour space whose PDF name is {@code name}, or null when there is none. */
	public ColorSpaceType valueof(String name) {
		for (ColorSpaceType t : values()) {
			// NONE is skipped, so it is never returned.
			if (t != NONE && t.name.equals(name)) {
				return t;
			}
		}
		return null;
	}
}
