package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The ways an explicit destination fits the page into the window.
 */
@AtalaInternal
public enum FitMode {
	XYZ("XYZ", 0),
	FIT("Fit", 1),
	FIT_H("FitH", 2),
	FIT_V("FitV", 3),
	FIT_R("FitR", 4),
	FIT_B("FitB", 5),
	FIT_BH("FitBH", 6),
	FIT_BV("FitBV", 7);

	private final String name;
	private final int value;

	FitMode(String name, int value) {
		this.name = name;
		this.value = value;
	}

	/** The PDF name of the constant. */
	public String nameString() {
		return name;
	}

	/** The number of the constant, where PDF writes it as a number. */
	public int value() {
		return value;
	}

	/** @return the constant whose PDF name is given, or null */
	public FitMode valueof(String name) {
		for (FitMode c : values()) {
			if (c.name.equals(name))
				return c;
		}
		return null;
	}
}
