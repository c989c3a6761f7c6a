package com.ixleza.pdfdoc;

/**
 * The styles of a bookmark's text.
 */
public enum FontStyle {
    /**
     * Outline flag bits: BOLD is 0x2, ITALIC is 0x1.
     */
    BOLD,
    ITALIC
}
