/*
 * Holds the quality setting of JPEG 2000 compression, fixed at construction and stored as given
 * without any range check.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The settings of JPEG 2000 compression.
 */
public class PdfJpxImageCodecDetails {
    private final double quality;

    public PdfJpxImageCodecDetails(double quality) {
        this.quality = quality;
    }

    public final double getQuality() {
        return quality;
    }
}
