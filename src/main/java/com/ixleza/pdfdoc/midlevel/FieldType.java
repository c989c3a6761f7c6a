package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The form field types (the FT entry of a field).
 */
@AtalaInternal
public enum FieldType {
	/**
	 * Each value equals the constant's position, 0 to 3, but is given explicitly, so reordering
	 * changes ordinal() and not value().
	 */
	BTN("Btn", 0),
	TX("Tx", 1),
	CH("Ch", 2),
	SIG("Sig", 3);

	private final String name;
	private final int value;

	FieldType(String name, int value) {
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
