package com.ixleza.pdfdoc;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.midlevel.repair.ProblemRepairPolicy;
import com.ixleza.pdfdoc.repair.ProblemAction;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.BaseProblem;

/**
 * The repair context of the objects of a document (its bookmarks, its actions ...): a problem is reported
 * when the repair policy allows it under the document's repair options.
 */
@AtalaInternal
public class ObjectRepairContext extends DocumentRepairContext {
	public ObjectRepairContext(Object doc) {
		super(doc);
	}

	@Override
	protected boolean repairThisProblem(Object doc, BaseProblem problem, RepairOptions options) {
		// file is null when doc is not a midlevel PdfDocument, and it is passed to the policy as
		// it is. Only an ACCEPT verdict lets the problem be reported.
		com.ixleza.pdfdoc.midlevel.PdfDocument file = TypeCast.as(doc, com.ixleza.pdfdoc.midlevel.PdfDocument.class);
		return ProblemRepairPolicy.isProblemAllowable(file, options, doc, problem) == ProblemAction.ACCEPT;
	}
}
