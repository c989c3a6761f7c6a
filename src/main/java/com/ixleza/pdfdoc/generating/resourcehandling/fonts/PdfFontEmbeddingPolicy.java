package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

/**
 * Whether a font is embedded in the document.
 */
public enum PdfFontEmbeddingPolicy {
    /**
     * There are only two outcomes; a provider maps every permission onto one of them.
     */
    EMBED,
    DO_NOT_EMBED
}
