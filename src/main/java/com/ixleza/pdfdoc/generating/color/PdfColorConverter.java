package com.ixleza.pdfdoc.generating.color;

import com.ixleza.pdfdoc.midlevel.ColorSpaceType;

/**
 * Makes colours from the channels and colour space of a midlevel graphics state.
 */
public final class PdfColorConverter {
    private PdfColorConverter() {
    }

    /**
     * @return the colour in the device colour space, or the channels in another colour space; null for none
     */
    public static PdfColor fromMLPdfColorRepresentation(double[] channels, ColorSpaceType colorSpace) {
        // Either being null gives no colour.
        if (channels == null || colorSpace == null) {
            return null;
        }
        // Device spaces read one, three or four channels and throw ArrayIndexOutOfBoundsException
        // if fewer are given.
        switch (colorSpace) {
            case DEVICE_GRAY:
                return PdfColorFactory.fromGray(channels[0]);
            case DEVICE_RGB:
                return PdfColorFactory.fromRgb(channels[0], channels[1], channels[2]);
            case DEVICE_CMYK:
                return PdfColorFactory.fromCmyk(channels[0], channels[1], channels[2], channels[3]);
            default:
                // Other spaces keep their channels, copied, with no resource name.
                return new ChannelColor(colorSpace, null, channels);
        }
    }
}
