package com.ixleza.pdfdoc;

/**
 * The kind of PDF document to write: a plain one, or one for PDF/A-1b, which keeps to PDF 1.4.
 */
public enum PdfDocumentType {
    /**
     * A plain PDF, without the PDF/A-1b limits.
     */
    PDF,
    PDF_A_1B
}
