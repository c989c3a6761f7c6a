package com.ixleza.ocr;

/**
 * Keys of the metadata dictionaries held by an OcrDocument.
 */
public enum OcrDocumentMetadataKey {
    /**
     * Present from construction on, holding the document info map.
     */
    DOCUMENT_INFO
}
