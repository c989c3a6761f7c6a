package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A caret annotation: its symbol (Sy) and the differences between its rectangle and the caret (RD).
 */
@AtalaInternal
public class PdfCaretAnnotation extends MarkupAnnotation {
	private String sy;
	private double[] rd;

	/**
	 * Each instance starts with the CARET subtype.
	 */
	public PdfCaretAnnotation() {
		setAnnotSubType(AnnotationSubType.CARET);
	}

	@ExportedProperty(flags = PdfContext.NAME | PdfContext.OPTIONAL, version = 1.5)
	public final String getSy() {
		return sy;
	}

	public final void setSy(String sy) {
		this.sy = sy;
	}

	/**
	 * The array is stored and returned as is, not copied, so changes made by the caller show here.
	 * Both entries are marked version 1.5.
	 */
	@ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.5)
	public final double[] getRD() {
		return rd;
	}

	public final void setRD(double[] rd) {
		this.rd = rd;
	}
}
