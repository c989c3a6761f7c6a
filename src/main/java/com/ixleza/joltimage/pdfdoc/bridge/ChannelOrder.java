package com.ixleza.joltimage.pdfdoc.bridge;

/**
 * The order in which an {@link ImageSource} gives an image's samples.
 */
enum ChannelOrder {
    /** The bytes of the pixel data as they are. */
    AS_IS,
    /** Red, green and blue of each pixel (alpha dropped). */
    RGB,
    /** Cyan, magenta, yellow and black of each pixel. */
    CMYK,
    /** The bytes of each 16-bit sample swapped: big-endian samples, as PDF has them. */
    SWAP_16
}
