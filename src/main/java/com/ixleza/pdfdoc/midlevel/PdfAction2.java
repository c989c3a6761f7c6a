package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Which fields a FieldMDP transform locks (its Action entry).
 */
@AtalaInternal
public enum PdfAction2 {
	/**
	 * The numbers match the declaration order.
	 */
	ALL("All", 0),
	INCLUDE("Include", 1),
	EXCLUDE("Exclude", 2);

	private final String name;
	private final int value;

	PdfAction2(String name, int value) {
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
	public PdfAction2 valueof(String name) {
		for (PdfAction2 c : values()) {
			if (c.name.equals(name))
				return c;
		}
		return null;
	}
}
