package com.ixleza.pdfdoc.generating.rendering;

/**
 * The shape at the ends of open stroked lines.
 */
public enum PdfLineCapStyle {
    /**
     * Order matters: ordinal gives the J value, from BUTT 0 to PROJECTING_SQUARE 2.
     */
    BUTT,
    ROUND,
    PROJECTING_SQUARE;

    /**
     * @return the value of the content stream's J operator for this style
     */
    public int toMLLineCapStyle() {
        return ordinal();
    }
}
