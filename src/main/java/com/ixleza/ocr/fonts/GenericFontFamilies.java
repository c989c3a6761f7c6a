package com.ixleza.ocr.fonts;

/**
 * Font families named by kind rather than by name.
 */
public enum GenericFontFamilies {
    /**
     * Reordering these changes their ordinal() values and compareTo order.
     */
    MONOSPACE,
    SERIF,
    SANS_SERIF
}
