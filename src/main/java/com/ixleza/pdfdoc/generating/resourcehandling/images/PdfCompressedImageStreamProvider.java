package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The compressed data of an image, and of its mask when it has one.
 */
public class PdfCompressedImageStreamProvider {
    private final StoredStream imageStream;
    private final StoredStream maskStream;
    private final boolean softMask;

    /**
     * @param maskStream the 1-bit mask's data, or null for an image without mask
     */
    public PdfCompressedImageStreamProvider(StoredStream imageStream, StoredStream maskStream) {
        // This form always gives a 1-bit mask, never a soft one.
        this(imageStream, maskStream, false);
    }

    /**
     * @param softMask the mask has 8-bit alpha samples rather than 1-bit ones
     */
    public PdfCompressedImageStreamProvider(StoredStream imageStream, StoredStream maskStream, boolean softMask) {
        // Image data are required. The mask may be null.
        if (imageStream == null) {
            throw new IllegalArgumentException("imageStream");
        }
        this.imageStream = imageStream;
        this.maskStream = maskStream;
        // softMask is only consulted when there is a mask stream.
        this.softMask = softMask;
    }

    public final StoredStream getImageStream() {
        return imageStream;
    }

    public final StoredStream getMaskStream() {
        return maskStream;
    }

    public final boolean hasMask() {
        return maskStream != null;
    }

    public final boolean isSoftMask() {
        return softMask;
    }
}
