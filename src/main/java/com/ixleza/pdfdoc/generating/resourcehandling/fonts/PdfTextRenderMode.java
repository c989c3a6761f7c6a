package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

/**
 * How glyphs are painted: PDF's text rendering modes 0 to 7.
 */
public enum PdfTextRenderMode {
    /**
     * The ordinal is the Tr operand, so these constants must stay in PDF's order, 0 to 7.
     */
    FILL_TEXT,
    STROKE_TEXT,
    FILL_THEN_STROKE_TEXT,
    INVISIBLE_TEXT,
    FILL_TEXT_AND_CLIP,
    STROKE_TEXT_AND_CLIP,
    FILL_STROKE_TEXT_AND_CLIP,
    CLIP_TEXT;

    /**
     * @return the mode of the PDF number
     * @throws IllegalArgumentException when the number is not 0 to 7
     */
    public static PdfTextRenderMode valueOf(int mode) {
        // values().length is 8, so only 0 to 7 are accepted.
        if (mode < 0 || mode >= values().length) {
            throw new IllegalArgumentException("No text rendering mode " + mode);
        }
        return values()[mode];
    }

    /**
     * @return the PDF number of the mode (the Tr operand)
     */
    public int toMLTextRenderMode() {
        return ordinal();
    }
}
