/*
 * Adapts a PdfDocument to DocumentHandle, passing page count and repair options straight through
 * to the wrapped document.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.repair.RepairOptions;

final class PdfDocumentHandle implements DocumentHandle {
	private final PdfDocument document;

	PdfDocumentHandle(PdfDocument document) {
		this.document = document;
	}

	@Override
	public int getPageCount() {
		// Counted again from the document's catalog on each call.
		return document.getPageCount();
	}

	@Override
	public RepairOptions getRepairOptions() {
		return document.getRepairOptions();
	}
}
