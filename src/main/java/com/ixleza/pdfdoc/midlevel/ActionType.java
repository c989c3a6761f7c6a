package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The action types (the S entry of an action).
 */
@AtalaInternal
public enum ActionType {
	/**
	 * The numbers are the same as the ordinals.
	 */
	GO_TO("GoTo", 0),
	GO_TO_R("GoToR", 1),
	LAUNCH("Launch", 2),
	URI("URI", 3),
	NAMED("Named", 4),
	SUBMIT_FORM("SubmitForm", 5),
	RESET_FORM("ResetForm", 6),
	IMPORT_DATA("ImportData", 7),
	JAVA_SCRIPT("JavaScript", 8);

	private final String name;
	private final int value;

	ActionType(String name, int value) {
		this.name = name;
		this.value = value;
	}

	/** The PDF name of the constant. */
	public String nameString() {
		// ActionWriter finds nameString and value by reflection. Renaming either one silently
		// falls back to name() (for example GO_TO) or to the ordinal.
		return name;
	}

	/** The number of the constant, where PDF writes it as a number. */
	public int value() {
		return value;
	}

	/** @return the constant whose PDF name is given, or null */
	public ActionType valueof(String name) {
		for (ActionType c : values()) {
			if (c.name.equals(name))
				return c;
		}
		return null;
	}
}
