package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

/**
 * Decides whether a font is embedded, given what its maker allows.
 */
public interface PdfFontEmbeddingPolicyProvider {
    /**
     * PdfFontManager.getEmbeddingPolicy calls this with each font and its maker's permission.
     */
    PdfFontEmbeddingPolicy providePolicy(PdfFontResource fontResource, PdfFontEmbeddingPermission permission);
}
