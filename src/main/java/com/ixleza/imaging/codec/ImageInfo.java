package com.ixleza.imaging.codec;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;

/**
 * What a decoder tells of an image without decoding its pixels.
 */
public class ImageInfo {
    private final int width;
    private final int height;
    private final PixelFormat pixelFormat;
    private final Dpi resolution;

    /**
     * The values are stored as given without checks, and null is not rejected.
     */
    public ImageInfo(int width, int height, PixelFormat pixelFormat, Dpi resolution) {
        this.width = width;
        this.height = height;
        this.pixelFormat = pixelFormat;
        this.resolution = resolution;
    }

    /** A copy of {@code info}, for subclasses that add to it. */
    protected ImageInfo(ImageInfo info) {
        // This copies field by field, and the Dpi and PixelFormat references are shared, which is
        // harmless because neither can change.
        this(info.width, info.height, info.pixelFormat, info.resolution);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public PixelFormat getPixelFormat() {
        return pixelFormat;
    }

    public Dpi getResolution() {
        return resolution;
    }
}
