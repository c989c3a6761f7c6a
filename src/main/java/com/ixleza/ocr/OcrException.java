package com.ixleza.ocr;

import java.io.IOException;

/**
 * Thrown when an OCR document, font or image cannot be built or read.
 */
public class OcrException extends IOException {

    private static final long serialVersionUID = 1L;

    /**
     * As an IOException it is checked, and IOException handlers catch it.
     */
    public OcrException(String message) {
        super(message);
    }
}
