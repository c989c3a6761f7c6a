package com.ixleza.pdfdoc.generating.color;

import com.ixleza.pdfdoc.midlevel.ColorSpaceType;

/**
 * A DeviceGray colour: 0 is black, 1 is white.
 */
public class PdfGrayColor extends ChannelColor {
    private static final long serialVersionUID = 1L;

    public PdfGrayColor(double gray) {
        // One channel and no resource name, so isDeviceColorSpace is true.
        super(ColorSpaceType.DEVICE_GRAY, null, gray);
    }
}
