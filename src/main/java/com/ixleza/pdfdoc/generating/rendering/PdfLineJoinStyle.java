package com.ixleza.pdfdoc.generating.rendering;

/**
 * The shape at the corners of stroked paths.
 */
public enum PdfLineJoinStyle {
    /**
     * Order matters: ordinal gives the j value, from MITERED 0 to BEVELED 2.
     */
    MITERED,
    ROUND,
    BEVELED;

    /**
     * @return the value of the content stream's j operator for this style
     */
    public int toMLLineJoinStyle() {
        return ordinal();
    }
}
