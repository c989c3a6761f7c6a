package com.ixleza.pdfdoc.generating.shapes;

/**
 * How lines of text sit between their bounds: at the left, at the right, centred, or spread to fill the
 * width (but for the last line of a paragraph).
 */
public enum PdfTextAlignment {
    LEFT,
    RIGHT,
    CENTER,
    /**
     * Spreads lines to the box width; PdfTextLine refuses to draw with it.
     */
    FILL
}
