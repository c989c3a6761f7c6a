package com.ixleza.imaging.imageprocessing;

import java.util.EnumSet;

/**
 * The channels of a pixel, in the order of its samples (for {@code PIXEL_32BPP_BGRA}: blue, green, red, alpha).
 */
public enum Channels {
    /**
     * Order follows the sample order in a pixel, so reordering changes which sample each constant
     * selects.
     */
    CHANNEL_1,
    CHANNEL_2,
    CHANNEL_3,
    CHANNEL_4;

    public static final EnumSet<Channels> ALL_CHANNELS = EnumSet.allOf(Channels.class);
}
