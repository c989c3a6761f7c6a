package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * An image held as a document resource.
 */
public class PdfImageResource {
    private final PdfImageInformation imageInfo;

    public PdfImageResource(PdfImageInformation imageInfo) {
        this.imageInfo = imageInfo;
    }

    public final PdfImageInformation getImageInfo() {
        return imageInfo;
    }
}
