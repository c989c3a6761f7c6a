package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An entry that a dictionary has written: its value and the context it was written with.
 */
@AtalaInternal
public class PdfAnnotationValue {
	private final Object value;
	private final PdfContext context;

	/**
	 * Both parts are stored as given, null included, and cannot be changed later.
	 */
	public PdfAnnotationValue(Object value, PdfContext context) {
		this.value = value;
		this.context = context;
	}

	public final Object getValue() {
		return value;
	}

	public final PdfContext getContext() {
		return context;
	}
}
