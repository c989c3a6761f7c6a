package com.ixleza.ocr;

/**
 * A recognised glyph, to which a glyph accessor is attached.
 */
public class OcrGlyph {
}
