package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The codecs an image resource's data can be compressed with; NONE leaves the samples as they are.
 */
public enum PdfImageCodec {
    /**
     * Every constant but NONE maps to a PDF decode filter. NONE writes no filter.
     */
    NONE,
    FLATE,
    DCT,
    CCITT_GROUP_4,
    JBIG2,
    JPEG_2000,
    LZW,
    RLE
}
