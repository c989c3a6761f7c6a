package com.ixleza.lib.imaging.codec.libjpeg.classic;

/**
 * The progress monitor of a libjpeg compressor or decompressor.
 */
public class JpegProgressMonitor {
}
