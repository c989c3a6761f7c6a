package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The annotation types (the Subtype entry of an annotation).
 */
@AtalaInternal
public enum AnnotationSubType {
	/**
	 * Values run from 0 to 7 in declaration order. They are stored explicitly, so reordering the
	 * constants changes ordinal() but not value().
	 */
	TEXT("Text", 0),
	FREE_TEXT("FreeText", 1),
	SQUARE("Square", 2),
	CIRCLE("Circle", 3),
	STAMP("Stamp", 4),
	CARET("Caret", 5),
	SOUND("Sound", 6),
	WIDGET("Widget", 7);

	private final String name;
	private final int value;

	AnnotationSubType(String name, int value) {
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
