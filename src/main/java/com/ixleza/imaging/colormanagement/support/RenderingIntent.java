package com.ixleza.imaging.colormanagement.support;

/**
 * The rendering intents of ICC.1, in the order of their header values 0 to 3.
 */
public enum RenderingIntent {
    /**
     * The constant order is the header value, so reordering these changes the decoding.
     */
    PERCEPTUAL,
    RELATIVE_COLORIMETRIC,
    SATURATION,
    ABSOLUTE_COLORIMETRIC;

    /**
     * @param intent The header's rendering intent; only its low 16 bits count.
     * @return The intent, or null for a value ICC.1 does not define.
     */
    public static RenderingIntent fromInt(int intent) {
        // The mask keeps the index non-negative. For example, 0x00010002 gives 2, SATURATION.
        int value = intent & 0xFFFF;
        return value < values().length ? values()[value] : null;
    }
}
