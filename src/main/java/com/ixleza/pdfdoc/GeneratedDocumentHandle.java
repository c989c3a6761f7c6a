package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.repair.RepairOptions;

/**
 * A generated document's page count is the size of its page list. Its repair options are always
 * null, so reportProblem returns false.
 */
final class GeneratedDocumentHandle implements DocumentHandle {
	private final PdfGeneratedDocument document;

	GeneratedDocumentHandle(PdfGeneratedDocument document) {
		this.document = document;
	}

	@Override
	public int getPageCount() {
		return document.getPages().size();
	}

	/** @return null: a generated document is not read from a file */
	@Override
	public RepairOptions getRepairOptions() {
		return null;
	}
}
