package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.midlevel.JavaScriptAction;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.products.AtalaInternal;

/**
 * The JavaScript actions of one named document script, performed one after the other.
 */
public class PdfJavaScriptActionList extends PdfActionList {
	private static final long serialVersionUID = 1L;

	public PdfJavaScriptActionList() {
	}

	/**
	 * The actions are added one by one in their order; the source list itself is not kept.
	 */
	public PdfJavaScriptActionList(PdfActionList actions) {
		addAll(actions);
	}

	/**
	 * @return the MidLevel form of the first action, with those of the others as its Next
	 */
	@AtalaInternal
	public JavaScriptAction toJSActionList(PdfCatalog catalog, PdfDocument2 document) {
		// The first action must convert to a JavaScriptAction, or this cast throws
		// ClassCastException.
		return (JavaScriptAction) toMLPdfAction(catalog, document);
	}
}
