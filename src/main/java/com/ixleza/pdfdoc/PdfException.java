package com.ixleza.pdfdoc;

/**
 * An error while reading, writing or building a PDF document.
 */
public class PdfException extends RuntimeException {

    /**
     * A RuntimeException, so callers need not declare or catch it.
     */
    private static final long serialVersionUID = 1L;

    public PdfException(String message) {
        super(message);
    }

    public PdfException(String message, Throwable cause) {
        super(message, cause);
    }
}
