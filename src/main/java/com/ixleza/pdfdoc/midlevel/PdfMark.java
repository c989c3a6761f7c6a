package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A mark on the parser's stack where a dictionary or an array begins.
 */
@AtalaInternal
public class PdfMark extends PdfObject {
	/**
	 * Tells whether the mark begins a dictionary or an array.
	 */
	private final MarkType markType;

	public PdfMark(MarkType markType) {
		this.markType = markType;
	}

	public final MarkType getMarkType() {
		return markType;
	}

	@Override
	public ObjectType getType() {
		return ObjectType.MARK;
	}
}
