package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The settings of DCT (JPEG) compression.
 */
public class PdfDctImageCodecDetails {
    private final int quality;

    /**
     * @param quality the JPEG quality, 0 to 100
     */
    public PdfDctImageCodecDetails(int quality) {
        // The quality is not checked here; values outside 0 to 100 are kept as given.
        this.quality = quality;
    }

    public final int getQuality() {
        return quality;
    }
}
