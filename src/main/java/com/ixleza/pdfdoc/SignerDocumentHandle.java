package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.digitalsignatures.PdfDocumentSigner;
import com.ixleza.pdfdoc.repair.RepairOptions;

final class SignerDocumentHandle implements DocumentHandle {
	/**
	 * The signer is not kept; this handle holds no state.
	 */
	SignerDocumentHandle(PdfDocumentSigner signer) {
	}

	/** A signer is given the document it signs when it signs; it has no pages of its own. */
	@Override
	public int getPageCount() {
		throw new UnsupportedOperationException("A document signer has no pages");
	}

	/** @return null: a signer reads no file */
	@Override
	public RepairOptions getRepairOptions() {
		return null;
	}
}
