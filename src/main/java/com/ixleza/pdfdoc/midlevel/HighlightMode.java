package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * How a widget is highlighted when it is clicked (the H entry of a widget).
 */
@AtalaInternal
public enum HighlightMode {
	/**
	 * Each value equals the constant's position, 0 to 4, but is set explicitly, so reordering
	 * changes ordinal() and not value().
	 */
	N("N", 0),
	I("I", 1),
	O("O", 2),
	P("P", 3),
	T("T", 4);

	private final String name;
	private final int value;

	HighlightMode(String name, int value) {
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
