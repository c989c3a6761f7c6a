package com.ixleza.lib.imaging.codec.libjpeg.classic;

/**
 * A quantization table.
 */
public class JpegQuantTable {
}
