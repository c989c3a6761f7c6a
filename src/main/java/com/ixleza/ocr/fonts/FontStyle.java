package com.ixleza.ocr.fonts;

/**
 * Styles of a font; a regular font has none.
 */
public enum FontStyle {
    /**
     * When both are set, generated font names put the bold word before the italic one.
     */
    BOLD,
    ITALIC
}
