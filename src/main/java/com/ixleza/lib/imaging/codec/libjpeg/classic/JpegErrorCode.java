package com.ixleza.lib.imaging.codec.libjpeg.classic;

/**
 * The message codes of the libjpeg error manager.
 */
public enum JpegErrorCode {
    JERR_BAD_VIRTUAL_ACCESS;

    /**
     * The code is the ordinal. Reordering the constants changes every code, and formatMessage maps
     * codes back through values().
     */
    public int value() {
        return ordinal();
    }
}
