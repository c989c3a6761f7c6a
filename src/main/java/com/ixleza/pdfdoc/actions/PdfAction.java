package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.midlevel.Action;
import com.ixleza.pdfdoc.midlevel.GoToAction;
import com.ixleza.pdfdoc.midlevel.JavaScriptAction;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;

/**
 * An action that the viewer performs, e.g. when a bookmark is clicked.
 */
public abstract class PdfAction {
	/**
	 * @return the kind of this action
	 */
	public abstract PdfActionType getActionType();

	/**
	 * Converts this action into its matching MidLevel action instance.
	 */
	@AtalaInternal
	public abstract Action toMLPdfAction(PdfCatalog catalog, PdfDocument2 document);

	/**
	 * Adds the action's problems to the list; an action of most kinds has none.
	 */
	public void validate(ProblemList problems, RepairContext context) {
	}

	/**
	 * Adds the action read from a document, and the actions that follow it (Next), to the list. An action of a
	 * kind that has no PdfAction is left out; the actions after it are still added.
	 */
	@AtalaInternal
	public static void FromMLPdfAction(PdfDocument document, Action action, PdfActionList destList) {
		// Returning here keeps the Next chain from being added twice.
		if (action instanceof JavaScriptAction) {
			// it adds the actions after it itself
			PdfJavaScriptAction.fromMLPdfJavaScriptAction(document, (JavaScriptAction) action, destList);
			return;
		}
		// A GoTo without D, or one whose named destination cannot be resolved, adds nothing, but
		// its Next actions are still added.
		if (action instanceof GoToAction && ((GoToAction) action).getD() != null) {
			PdfDestination destination = PdfDestination.fromMLPdfDestination(document, ((GoToAction) action).getD());
			if (destination != null)
				destList.add(new PdfGoToViewAction(destination));
		}
		if (action.getNext() != null) {
			// Next entries that are not Actions are skipped; each Action is added depth-first, so
			// the chain keeps its order.
			for (Object o : action.getNext()) {
				if (o instanceof Action)
					FromMLPdfAction(document, (Action) o, destList);
			}
		}
	}
}
