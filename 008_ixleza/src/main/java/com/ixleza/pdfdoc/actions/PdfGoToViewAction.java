package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.PageReferenceLookup;
import com.ixleza.pdfdoc.midlevel.Action;
import com.ixleza.pdfdoc.midlevel.GoToAction;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.products.AtalaInternal;

/**
 * A PdfAction that shows a destination: a page of the document, and how it fits the window.
 */
public class PdfGoToViewAction extends PdfAction {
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
	 * @return a go-to action to the destination on its page of the catalog
	 */
	@Override
	@AtalaInternal
	public Action toMLPdfAction(PdfCatalog catalog, PdfDocument2 document) {
		GoToAction action = new GoToAction();
		action.setD(getDestination().toMLPdfDestination(new PageReferenceLookup(catalog)));
		return action;
	}
}
