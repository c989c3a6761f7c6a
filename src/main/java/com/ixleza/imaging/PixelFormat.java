package com.ixleza.imaging;

/**
 * The layout of an {@link AtalaImage}'s pixels. Rows are stored top to bottom without padding beyond the last
 * byte of a row; samples of more than 8 bits are little-endian; 1 and 4 bit indices are packed most significant
 * bit first. The letters give the byte order of a pixel's samples.
 */
public enum PixelFormat {
    /**
     * The argument is bits per pixel, and a row takes width times that, rounded up to whole bytes;
     * 10 pixels at 1 bit take 2 bytes.
     */
    PIXEL_1BPP_INDEXED(1),
    PIXEL_4BPP_INDEXED(4),
    PIXEL_8BPP_INDEXED(8),
    PIXEL_8BPP_GRAYSCALE(8),
    PIXEL_16BPP_GRAYSCALE(16),
    /** 8-bit gray, then 8-bit alpha. */
    PIXEL_16BPP_GRAY_ALPHA(16),
    PIXEL_24BPP_BGR(24),
    PIXEL_24BPP_RGB(24),
    PIXEL_32BPP_BGRA(32),
    PIXEL_32BPP_CMYK(32),
    PIXEL_48BPP_BGR(48),
    PIXEL_64BPP_BGRA(64),
    PIXEL_64BPP_ARGB(64),
    /** Marks JPEG 2000 data that has no pixel layout of its own. */
    PIXEL_JPX(0);

    private final int bitsPerPixel;

    PixelFormat(int bitsPerPixel) {
        this.bitsPerPixel = bitsPerPixel;
    }

    /**
     * This is zero for PIXEL_JPX, so no row size follows from it.
     */
    int bitsPerPixel() {
        return bitsPerPixel;
    }
}
