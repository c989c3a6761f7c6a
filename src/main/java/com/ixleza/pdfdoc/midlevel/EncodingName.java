package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The predefined encodings of simple fonts; NONE for none.
 */
@AtalaInternal
public enum EncodingName {
	NONE("", 0),
	STANDARD_ENCODING("StandardEncoding", 1),
	MAC_ROMAN_ENCODING("MacRomanEncoding", 2),
	WIN_ANSI_ENCODING("WinAnsiEncoding", 3),
	MAC_EXPERT_ENCODING("MacExpertEncoding", 4);

	private final String name;
	private final int value;

	EncodingName(String name, int value) {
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
	public EncodingName valueof(String name) {
		// This is an instance method, so it needs a constant as receiver, e.g. NONE.valueof(s).
		// Matching is exact and case-sensitive, and null gives null.
		for (EncodingName c : values()) {
			if (c.name.equals(name))
				return c;
		}
		return null;
	}
}
