package com.ixleza.ocr;

/**
 * Keys of the general properties of an OcrDocument (its document info).
 */
public enum OcrDocumentInfoKey {
    /**
     * Stamped when an OcrDocument is built, while the other keys start unset.
     */
    CREATION_DATE,
    TITLE,
    SUBJECT,
    AUTHOR,
    CREATOR,
    PRODUCER,
    KEYWORDS
}
