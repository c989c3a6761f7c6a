package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The kinds of font dictionary.
 */
@AtalaInternal
public enum FontSubtype {
	TYPE1("Type1", 0),
	MM_TYPE1("MMType1", 1),
	TRUE_TYPE("TrueType", 2),
	TYPE3("Type3", 3),
	TYPE0("Type0", 4),
	CID_FONT_TYPE0("CIDFontType0", 5),
	CID_FONT_TYPE2("CIDFontType2", 6);

	private final String name;
	private final int value;

	FontSubtype(String name, int value) {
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
	public FontSubtype valueof(String name) {
		for (FontSubtype c : values()) {
			if (c.name.equals(name))
				return c;
		}
		return null;
	}
}
