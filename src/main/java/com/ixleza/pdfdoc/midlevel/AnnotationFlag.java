package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The flags of an annotation (bit values of its F entry).
 */
@AtalaInternal
public enum AnnotationFlag {
	/**
	 * Each value is a distinct power of two, so any set of flags adds to one unambiguous number.
	 * For example, HIDDEN and PRINT give 6.
	 */
	INVISIBLE("Invisible", 1),
	HIDDEN("Hidden", 2),
	PRINT("Print", 4),
	NO_ZOOM("NoZoom", 8),
	NO_ROTATE("NoRotate", 16),
	NO_VIEW("NoView", 32),
	READ_ONLY("ReadOnly", 64),
	LOCKED("Locked", 128),
	TOGGLE_NO_VIEW("ToggleNoView", 256),
	LOCKED_CONTENTS("LockedContents", 512);

	private final String name;
	private final int value;

	AnnotationFlag(String name, int value) {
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
