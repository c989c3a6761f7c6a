package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.DocumentRepairContext;
import com.ixleza.pdfdoc.ObjectRepairContext;
import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.pdfdoc.midlevel.Action;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.PdfOutlineItem;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

import java.util.ArrayList;

/**
 * Actions performed one after the other.
 */
public class PdfActionList extends ArrayList<PdfAction> implements Validatable {
	private static final long serialVersionUID = 1L;

	/**
	 * @return the MidLevel form of the first action, with those of the others as its Next; null for an empty
	 *         list
	 */
	@AtalaInternal
	public Action toMLPdfAction(PdfCatalog catalog, PdfDocument2 document) {
		// An empty list gives null, so no action is written at all.
		if (isEmpty())
			return null;
		// The first action carries all the others as its Next, in list order; e.g. [a, b, c]
		// becomes a with Next [b, c].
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
	 * @return the context of the document, or of the document's repair context that is given
	 */
	public RepairContext makeRepairContext(Object doc) {
		// A document context is used as it is; anything else is wrapped in a new
		// ObjectRepairContext on each call.
		if (doc instanceof DocumentRepairContext)
			return (DocumentRepairContext) doc;
		return new ObjectRepairContext(doc);
	}

	/**
	 * Adds the problems of each action to the list.
	 */
	public void validate(ProblemList problems, RepairContext context) {
		for (PdfAction action : this)
			action.validate(problems, context);
	}

	/**
	 * @return the actions of an outline item (its A), or null when it has none
	 */
	@AtalaInternal
	public static PdfActionList fromMLPdfOutlineItem(PdfDocument document, PdfOutlineItem item) {
		// null, not an empty list, marks an item with no A; an A that converts to nothing gives an
		// empty list.
		if (item.getA() == null)
			return null;
		PdfActionList list = new PdfActionList();
		PdfAction.FromMLPdfAction(document, item.getA(), list);
		return list;
	}
}
