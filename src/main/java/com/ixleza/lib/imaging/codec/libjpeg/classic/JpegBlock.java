package com.ixleza.lib.imaging.codec.libjpeg.classic;

/**
 * One block of DCT coefficients.
 */
public class JpegBlock {
}
