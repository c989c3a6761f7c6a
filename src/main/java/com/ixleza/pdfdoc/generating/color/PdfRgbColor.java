/*
 * Stores a DeviceRGB colour as a three-channel device ChannelColor and reads each part back by its
 * channel index.
 */
package com.ixleza.pdfdoc.generating.color;

import com.ixleza.pdfdoc.midlevel.ColorSpaceType;

/**
 * A DeviceRGB colour, each channel from 0 to 1.
 */
public class PdfRgbColor extends ChannelColor {
    private static final long serialVersionUID = 1L;

    public PdfRgbColor(double r, double g, double b) {
        super(ColorSpaceType.DEVICE_RGB, null, r, g, b);
    }

    /**
     * Indexes 0, 1 and 2 follow the constructor's r, g, b order.
     */
    public final double getR() {
        return getChannels()[0];
    }

    public final double getG() {
        return getChannels()[1];
    }

    public final double getB() {
        return getChannels()[2];
    }
}
