package com.ixleza.pdfdoc;

/**
 * Whether a document has been trapped; NONE when the document does not say.
 */
public enum PdfTrapSetting {
	/**
	 * Mapped one-to-one from PdfTrapState by PdfDocumentMetadata.toTrapSetting.
	 */
	TRUE,
	FALSE,
	NONE,
	UNKNOWN
}
