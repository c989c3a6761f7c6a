package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The transform methods of a signature reference.
 */
@AtalaInternal
public enum TransformMethod {
	/**
	 * The numbers run from 0 in declaration order.
	 */
	DOC_MDP("DocMDP", 0),
	UR("UR", 1),
	UR3("UR3", 2),
	FIELD_MDP("FieldMDP", 3),
	IDENTITY("Identity", 4);

	private final String name;
	private final int value;

	TransformMethod(String name, int value) {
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
	public TransformMethod valueof(String name) {
		// Linear search over the constants by their PDF name. A name that is unknown or null gives
		// null.
		for (TransformMethod c : values()) {
			if (c.name.equals(name))
				return c;
		}
		return null;
	}
}
