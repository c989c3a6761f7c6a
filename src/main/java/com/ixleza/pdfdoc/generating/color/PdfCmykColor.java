/*
 * Makes a DeviceCMYK colour from four channel values with no resource name, so it counts as a
 * device colour.
 */
package com.ixleza.pdfdoc.generating.color;

import com.ixleza.pdfdoc.midlevel.ColorSpaceType;

/**
 * A DeviceCMYK colour, each channel from 0 to 1.
 */
public class PdfCmykColor extends ChannelColor {
    private static final long serialVersionUID = 1L;

    public PdfCmykColor(double c, double m, double y, double k) {
        super(ColorSpaceType.DEVICE_CMYK, null, c, m, y, k);
    }
}
