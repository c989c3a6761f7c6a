package com.ixleza.imaging.colormanagement.support;

/**
 * The data colour spaces of ICC.1 (also used for the profile connection space), by their header signatures.
 */
public enum ColorSpace {
    /**
     * Each signature is four characters, space-padded as in the header; fromString compares
     * exactly, so trailing spaces matter.
     */
    XYZ("XYZ "),
    LAB("Lab "),
    LUV("Luv "),
    YCBCR("YCbr"),
    YXY("Yxy "),
    RGB("RGB "),
    GRAY("GRAY"),
    HSV("HSV "),
    HLS("HLS "),
    CMYK("CMYK"),
    CMY("CMY ");

    private final String signature;

    ColorSpace(String signature) {
        this.signature = signature;
    }

    /**
     * @return The colour space's ICC signature.
     */
    public String toColorSpaceString() {
        return signature;
    }

    /**
     * @return The colour space of the given signature, or null if ICC.1 defines none.
     */
    public static ColorSpace fromString(String signature) {
        // Signatures are unique, so the first match is the only one.
        for (ColorSpace colorSpace : values()) {
            if (colorSpace.signature.equals(signature)) {
                return colorSpace;
            }
        }
        return null;
    }
}
