package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A markup annotation: an annotation with the title (T) of its pop-up window, by custom its author, and its
 * intent (IT).
 */
@AtalaInternal
public class MarkupAnnotation extends Annotation {
	private String t;
	private String it;

	/**
	 * Optional, so it may stay null. It is tagged as a PDF 1.1 entry.
	 */
	@ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.1)
	public final String getT() {
		return t;
	}

	public final void setT(String t) {
		this.t = t;
	}

	/**
	 * Written as a name, not a string. Optional and tagged for PDF 1.6.
	 */
	@ExportedProperty(flags = PdfContext.NAME | PdfContext.OPTIONAL, version = 1.6)
	public final String getIT() {
		return it;
	}

	public final void setIT(String it) {
		this.it = it;
	}
}
