package com.ixleza.pdfdoc.generating.color;

import com.ixleza.pdfdoc.midlevel.ColorSpaceType;

import java.util.Arrays;

/**
 * A colour given by one value from 0 to 1 per channel of its colour space: a device colour space, or a
 * colour space resource of the document named by {@link #getColorSpaceResourceName()}.
 */
public class ChannelColor extends PdfColor {
    private static final long serialVersionUID = 1L;
    private final double[] channels;
    private final ColorSpaceType colorSpace;
    private final String colorSpaceResourceName;

    public ChannelColor(ColorSpaceType colorSpace, String colorSpaceResourceName, double... channels) {
        this.colorSpace = colorSpace;
        this.colorSpaceResourceName = colorSpaceResourceName;
        // Copied, so later changes to the caller's array do not reach the colour. A null array
        // throws NullPointerException.
        this.channels = channels.clone();
    }

    public ChannelColor(ChannelColor color) {
        // Goes through the main constructor, so the new colour gets its own copy of the channels.
        this(color.colorSpace, color.colorSpaceResourceName, color.channels);
    }

    public final double[] getChannels() {
        return channels;
    }

    public final ColorSpaceType getColorSpace() {
        return colorSpace;
    }

    /**
     * @return the name of the document's colour space resource the channels are in, or null for a
     *         device colour space
     */
    public final String getColorSpaceResourceName() {
        return colorSpaceResourceName;
    }

    /**
     * A named colour space resource never counts as a device space, even when its type is a device
     * type.
     */
    public boolean isDeviceColorSpace() {
        return colorSpaceResourceName == null && (colorSpace == ColorSpaceType.DEVICE_GRAY
                || colorSpace == ColorSpaceType.DEVICE_RGB || colorSpace == ColorSpaceType.DEVICE_CMYK);
    }

    @Override
    public boolean equals(Object obj) {
        // The class must match, so a PdfGrayColor never equals a ChannelColor with the same
        // fields.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        ChannelColor other = (ChannelColor) obj;
        return colorSpace == other.colorSpace && Arrays.equals(channels, other.channels)
                && (colorSpaceResourceName == null ? other.colorSpaceResourceName == null
                        : colorSpaceResourceName.equals(other.colorSpaceResourceName));
    }

    @Override
    public int hashCode() {
        // Leaves out the resource name; colours differing only in it share a hash, which equals
        // allows.
        return Arrays.hashCode(channels) * 31 + colorSpace.hashCode();
    }
}
