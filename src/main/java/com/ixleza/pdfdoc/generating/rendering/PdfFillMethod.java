package com.ixleza.pdfdoc.generating.rendering;

/**
 * The rule that decides which points lie inside a path when it is filled or used to clip.
 */
public enum PdfFillMethod {
    /**
     * Even-odd counts path crossings; non-zero winding sums path directions.
     */
    EVEN_ODD,
    NON_ZERO_WINDING
}
