/*
 * Gives the descriptor values for plain PDF 1.4: version 1.4, and false for each of the five
 * flags, so none of the rules they name is asked for.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Plain PDF 1.4, without the rules of the archival and print standards.
 */
@AtalaInternal
public class StandardDocumentDescriptor implements DocumentDescriptor {
	@Override
	public double getPdfVersion() {
		return 1.4;
	}

	@Override
	public boolean getEnforceColorProfileSettings() {
		return false;
	}

	@Override
	public boolean getEnforceDocumentID() {
		return false;
	}

	@Override
	public boolean getMakeOutputIntentAnICCColorSpace() {
		return false;
	}

	@Override
	public boolean getPdfDocumentInformationMustMatchXMP() {
		return false;
	}

	@Override
	public boolean getVisibleFontsMustBeEmbedded() {
		return false;
	}
}
