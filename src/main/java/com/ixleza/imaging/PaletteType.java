package com.ixleza.imaging;

/**
 * Selects the entries that a new Palette starts with.
 */
public enum PaletteType {
    /** Two entries: black, then white. */
    BLACK_AND_WHITE,
    /** 256 gray levels, entry i being gray i. */
    GRAYSCALE
}
