/*
 * Encodes pushed 8-bit samples as DCT data by building its encoder from a CodecFactoryImpl whose
 * getters hand back the size, quality and colour space set here. The channel count picks the
 * colour space and must be set before makeEncoder, as must the size and quality the encoder is to
 * use.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A byte sink that encodes 8-bit samples of the set size with DCT (JPEG): 1 channel is gray, 3 are RGB and 4
 * are CMYK.
 */
@AtalaInternal
public class MLPushWriteStreamDCT extends PlainEncoder {
    private int channelsPerPixel;
    private int width;
    private int height;
    private int quality;

    public final void setChannelsPerPixel(int channelsPerPixel) {
        this.channelsPerPixel = channelsPerPixel;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    /**
     * @param quality the JPEG quality, 0 to 100
     */
    public final void setQuality(int quality) {
        this.quality = quality;
    }

    @Override
    protected OutputStream makeEncoder(OutputStream target) throws IOException {
        final ColorSpaceType colorSpace;
        // Only 1, 3 or 4 channels map to a colour space; 2 channels, or a count left at 0, throw
        // PdfException before any encoder is made.
        switch (channelsPerPixel) {
            case 1:
                colorSpace = ColorSpaceType.DEVICE_GRAY;
                break;
            case 3:
                colorSpace = ColorSpaceType.DEVICE_RGB;
                break;
            case 4:
                colorSpace = ColorSpaceType.DEVICE_CMYK;
                break;
            default:
                throw new PdfException("No DCT encoder for " + channelsPerPixel + " channels");
        }
        // The anonymous factory reads width, height and quality from this object's fields each
        // time its getters are called, while the colour space is fixed in the final local.
        return new CodecFactoryImpl() {
            @Override
            protected int getWidth() {
                return width;
            }

            @Override
            protected int getHeight() {
                return height;
            }

            @Override
            protected ColorSpaceType getColorSpace() {
                return colorSpace;
            }

            @Override
            protected int getJpegQuality() {
                return quality;
            }
        }.getEncoder(FilterName.DCT_DECODE, null, target);
    }
}
