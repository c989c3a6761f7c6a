package com.ixleza.pdfdoc.generating;

/**
 * How far a page is turned clockwise when it is shown (its Rotate entry).
 */
public enum PdfPageRotation {
    /**
     * Only quarter turns, as a page's Rotate entry allows.
     */
    ROTATE_0(0),
    ROTATE_90(90),
    ROTATE_180(180),
    ROTATE_270(270);

    private final int value;

    PdfPageRotation(int value) {
        this.value = value;
    }

    /**
     * @return the degrees
     */
    public int getValue() {
        return value;
    }
}
