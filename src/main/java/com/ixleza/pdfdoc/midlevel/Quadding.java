package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The justification of a text (the Q entry of fields and free-text annotations), written as its number.
 */
@AtalaInternal
public enum Quadding {
	/**
	 * value() is what goes into the Q entry. It matches the ordinal today, but reordering the
	 * constants would change only the ordinal.
	 */
	LEFT_JUSTIFIED("LeftJustified", 0),
	CENTERED("Centered", 1),
	RIGHT_JUSTIFIED("RightJustified", 2);

	private final String name;
	private final int value;

	Quadding(String name, int value) {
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
}
