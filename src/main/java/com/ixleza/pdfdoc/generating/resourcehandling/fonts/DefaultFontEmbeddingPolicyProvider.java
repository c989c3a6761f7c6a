package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

/**
 * Embeds every font whose maker allows it, and none whose maker restricts it.
 */
public class DefaultFontEmbeddingPolicyProvider implements PdfFontEmbeddingPolicyProvider {
    private final PdfFontManager fontManager;

    public DefaultFontEmbeddingPolicyProvider(PdfFontManager fontManager) {
        this.fontManager = fontManager;
    }

    @Override
    public PdfFontEmbeddingPolicy providePolicy(PdfFontResource fontResource, PdfFontEmbeddingPermission permission) {
        // Every permission other than RESTRICTED leads to embedding. The font resource does not
        // affect the choice.
        return permission == PdfFontEmbeddingPermission.RESTRICTED ? PdfFontEmbeddingPolicy.DO_NOT_EMBED
                : PdfFontEmbeddingPolicy.EMBED;
    }
}
