package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.pdfdoc.midlevel.Action;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.PdfOutlineItem;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;

/**
 * Actions performed one after the other.
 */
public class PdfActionList extends ArrayList<PdfAction> {
	private static final long serialVersionUID = 1L;

	/**
	 * @return the MidLevel form of the first action, with those of the others as its Next; null for an empty
	 *         list
	 */
	@AtalaInternal
	public Action toMLPdfAction(PdfCatalog catalog, PdfDocument2 document) {
		if (isEmpty())
			return null;
		Action first = get(0).toMLPdfAction(catalog, document);
		if (size() > 1) {
			OutputIntentList next = new OutputIntentList();
			for (int i = 1; i < size(); i++)
				next.add(get(i).toMLPdfAction(catalog, document));
			first.setNext(next);
		}
		return first;
	}

	/**
	 * @return the actions of an outline item (its A), or null when it has none
	 */
	@AtalaInternal
	public static PdfActionList fromMLPdfOutlineItem(PdfDocument document, PdfOutlineItem item) {
		if (item.getA() == null)
			return null;
		PdfActionList list = new PdfActionList();
		PdfAction.FromMLPdfAction(document, item.getA(), list);
		return list;
	}
}
