package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * An image held as a document resource: what is known of it, and its compressed data.
 */
public class PdfImageResource {
    private final PdfImageInformation imageInfo;
    private final PdfCompressedImageStreamProvider imageProvider;
    private PdfImageHolder imageHolder;

    public PdfImageResource(PdfImageInformation imageInfo, PdfCompressedImageStreamProvider imageProvider) {
        // Both the information and the data are required.
        if (imageInfo == null || imageProvider == null) {
            throw new IllegalArgumentException("image information and data are required");
        }
        this.imageInfo = imageInfo;
        this.imageProvider = imageProvider;
    }

    public final PdfImageInformation getImageInfo() {
        return imageInfo;
    }

    public final PdfCompressedImageStreamProvider getImageProvider() {
        return imageProvider;
    }

    /**
     * @return the image XObject made for the resource, or null until a page uses it
     */
    public final PdfImageHolder getImageHolder() {
        return imageHolder;
    }

    /**
     * Set by PdfLocalImageManager when the image is first used. Later uses get the same holder.
     */
    public final void setImageHolder(PdfImageHolder imageHolder) {
        this.imageHolder = imageHolder;
    }
}
