package com.ixleza.ocr;

/**
 * Gives a text layer access to a recognised glyph.
 */
public interface OcrGlyphAccessor {
}
