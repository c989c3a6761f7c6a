package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The colour space of an image's samples; Indexed samples are indices into a palette.
 */
public enum PdfImageColorSpace {
    /**
     * Indexed needs a palette in PdfImageColorSpaceInfo. The others map to device colour spaces.
     */
    Gray,
    RGB,
    CMYK,
    Indexed
}
