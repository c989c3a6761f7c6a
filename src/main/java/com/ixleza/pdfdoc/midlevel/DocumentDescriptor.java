package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The rules of the standard a document is written to (PDF version, colour, identity and metadata rules).
 */
@AtalaInternal
public interface DocumentDescriptor {
	/**
	 * The version as a decimal number such as 1.5. Each standard supplies its own value.
	 */
	double getPdfVersion();

	/** Only one device colour space besides gray may be used in the document. */
	boolean getEnforceColorProfileSettings();

	/** The trailer must have an ID. */
	boolean getEnforceDocumentID();

	/** The document's device colour space is described by an output intent. */
	boolean getMakeOutputIntentAnICCColorSpace();

	/** The catalog carries XMP metadata made from the document information. */
	boolean getPdfDocumentInformationMustMatchXMP();

	boolean getVisibleFontsMustBeEmbedded();
}
