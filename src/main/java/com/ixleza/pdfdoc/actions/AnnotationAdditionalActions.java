package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.midlevel.Action;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.products.AtalaInternal;

/**
 * The actions that an annotation performs on its events.
 */
public class AnnotationAdditionalActions {
	/**
	 * Created once and never replaced; callers add to the list returned.
	 */
	private final PdfActionList onFieldValueChanging = new PdfActionList();

	/**
	 * @return the actions performed when the user changes the field's value, before it changes (K: a keystroke
	 *         in a text field or combo box, a new selection in a list box)
	 */
	public final PdfActionList getOnFieldValueChanging() {
		return onFieldValueChanging;
	}

	/**
	 * @return the list, with the action read from a document and the actions that follow it added
	 */
	@AtalaInternal
	public static PdfActionList fromAction(PdfDocument document, Action action, PdfActionList destList) {
		// Adds to destList and returns that same list; entries it already held stay in front.
		PdfAction.FromMLPdfAction(document, action, destList);
		return destList;
	}
}
