/*
 * Tells whether a pixel format holds gray samples: the 8-bit, 16-bit and gray-with-alpha formats.
 */
package com.ixleza.imaging;

public final class PixelFormatUtilities {
    private PixelFormatUtilities() {
    }

    public static boolean isGray(PixelFormat format) {
        return format == PixelFormat.PIXEL_8BPP_GRAYSCALE || format == PixelFormat.PIXEL_16BPP_GRAYSCALE
                || format == PixelFormat.PIXEL_16BPP_GRAY_ALPHA;
    }
}
