package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.EnumSet;

/**
 * The flags of a form field (bit values of its Ff entry); the field types share some bits.
 */
@AtalaInternal
public enum FieldFlag {
	/**
	 * Bit n of the Ff entry, counted from 1, is 1 << (n - 1): READ_ONLY is bit 1, and MULTILINE is
	 * bit 13, 1 << 12 = 4096.
	 */
	READ_ONLY("ReadOnly", 1),
	REQUIRED("Required", 1 << 1),
	NO_EXPORT("NoExport", 1 << 2),
	MULTILINE("Multiline", 1 << 12),
	PASSWORD("Password", 1 << 13),
	NO_TOGGLE_TO_OFF("NoToggleToOff", 1 << 14),
	RADIO("Radio", 1 << 15),
	PUSHBUTTON("Pushbutton", 1 << 16),
	COMBO("Combo", 1 << 17),
	EDIT("Edit", 1 << 18),
	SORT("Sort", 1 << 19),
	FILE_SELECT("FileSelect", 1 << 20),
	MULTISELECT("MultiSelect", 1 << 21),
	DO_NOT_SPELL_CHECK("DoNotSpellCheck", 1 << 22),
	DO_NOT_SCROLL("DoNotScroll", 1 << 23),
	COMB("Comb", 1 << 24),
	RICH_TEXT("RichText", 1 << 25),
	/**
	 * Shares the bit 1 << 25 with RICH_TEXT, so a lookup by value alone cannot tell them apart;
	 * the field type decides which one is meant.
	 */
	RADIOS_IN_UNISON("RadiosInUnison", 1 << 25),
	COMMIT_ON_SEL_CHANGE("CommitOnSelChange", 1 << 26);

	private final String name;
	private final int value;

	FieldFlag(String name, int value) {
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

	/** @return a new set of all the flags */
	public static EnumSet<FieldFlag> all() {
		return EnumSet.allOf(FieldFlag.class);
	}
}
