package com.ixleza.pdfdoc.actions;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.DocumentRepairContext;
import com.ixleza.pdfdoc.PageReferenceLookup;
import com.ixleza.pdfdoc.PdfIndexedPageReference;
import com.ixleza.pdfdoc.midlevel.Action;
import com.ixleza.pdfdoc.midlevel.GoToAction;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;

/**
 * A PdfAction that shows a destination: a page of the document, and how it fits the window.
 */
public class PdfGoToViewAction extends PdfAction {
	/**
	 * The page and fit the action goes to. A page given by index is checked against the document's
	 * page count when the action is validated.
	 */
	private final PdfDestination destination;

	public PdfGoToViewAction(PdfDestination destination) {
		this.destination = destination;
	}

	public final PdfDestination getDestination() {
		return destination;
	}

	@Override
	public PdfActionType getActionType() {
		return PdfActionType.GO_TO_VIEW;
	}

	/**
	 * Reports a destination on a page that the document of the context does not have (it cannot be repaired).
	 */
	@Override
	public void validate(ProblemList problems, RepairContext context) {
		DocumentRepairContext document = TypeCast.as(context, DocumentRepairContext.class);
		// Only a context of a document and a page given by index can be checked; any other context
		// or page reference reports nothing.
		PdfIndexedPageReference page = TypeCast.as(getDestination().getPage(), PdfIndexedPageReference.class);
		// Indices start at 0, so in a 3-page document an index of 3 or more is missing.
		if (document != null && page != null && page.getPageIndex() >= document.getPageCount()) {
			problems.add(new Problem<PdfGoToViewAction, RepairContext>(this, "Missing destination page",
					"The destination is on page index " + page.getPageIndex() + " of a document of "
							+ document.getPageCount() + " pages",
					null, context, null));
		}
	}

	/**
	 * @return a go-to action to the destination on its page of the catalog
	 */
	@Override
	@AtalaInternal
	public Action toMLPdfAction(PdfCatalog catalog, PdfDocument2 document) {
		GoToAction action = new GoToAction();
		// The destination's page is resolved through the pages of the catalog being written.
		action.setD(getDestination().toMLPdfDestination(new PageReferenceLookup(catalog)));
		return action;
	}
}
