package com.ixleza.imaging.codec.pdf;

import com.ixleza.pdfdoc.midlevel.CodecFactoryImpl;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;

/**
 * The filter encoders of the encoder's {@link PdfImage}: those of the midlevel image, on this image's
 * properties.
 */
class ImageCodecFactory extends CodecFactoryImpl {
    /**
     * Each getter reads the owner on every call, so later changes to its size, colour space or
     * JPEG quality reach the codecs.
     */
    private final PdfImage owner;

    ImageCodecFactory(PdfImage owner) {
        this.owner = owner;
    }

    @Override
    protected int getWidth() {
        return owner.getWidth();
    }

    @Override
    protected int getHeight() {
        return owner.getHeight();
    }

    @Override
    protected ColorSpaceType getColorSpace() {
        return owner.getColorSpace();
    }

    @Override
    protected int getJpegQuality() {
        return owner.getJpegQuality();
    }
}
