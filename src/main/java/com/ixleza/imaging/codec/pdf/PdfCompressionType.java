package com.ixleza.imaging.codec.pdf;

import com.ixleza.pdfdoc.midlevel.ImageFilter;

/**
 * The compressions the PDF encoder writes images with. AUTO takes the best one for each image's pixel format.
 */
public enum PdfCompressionType {
    /**
     * AUTO has no filter of its own; PdfImage picks one from each image's pixel format.
     */
    AUTO(null),
    NONE(ImageFilter.NONE),
    FLATE(ImageFilter.FLATE),
    CCITT_GROUP_4(ImageFilter.CCITT_GROUP_4),
    /**
     * JPEG is written with the DCT filter, and JPEG2000 with JPX.
     */
    JPEG(ImageFilter.DCT),
    JPEG2000(ImageFilter.JPX),
    JBIG2(ImageFilter.JBIG2);

    private final ImageFilter filter;

    PdfCompressionType(ImageFilter filter) {
        this.filter = filter;
    }

    /**
     * @return the image XObject's compression; null for AUTO, which depends on the image
     */
    ImageFilter toImageFilter() {
        return filter;
    }
}
