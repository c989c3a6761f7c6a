package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * What a document needs to know of an image resource: its size in pixels.
 */
public class PdfImageInformation {
    private final int width;
    private final int height;

    public PdfImageInformation(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
