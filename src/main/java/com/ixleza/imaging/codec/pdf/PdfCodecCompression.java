package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.codec.CodecCompression;

/**
 * PDF Compression options
 */
public class PdfCodecCompression extends CodecCompression {
    private PdfCompressionType compression;
    private int jpegQuality;
    private double jpeg2000CompressionFactor;

    public PdfCodecCompression(PdfCompressionType compression) {
        setCompression(compression);
        setJpegQuality(80);
    }

    public PdfCodecCompression(PdfCompressionType compression, int jpegQuality) {
        this(compression);
        validateQuality(strings[3], jpegQuality);
        this.jpegQuality = jpegQuality;
    }

    public PdfCodecCompression(PdfCompressionType compression, double jpeg2000CompressionFactor) {
        this(compression);
        this.jpeg2000CompressionFactor = jpeg2000CompressionFactor;
    }

    private void validateQuality(String paramName, int value) {
        if (value <= 0) {
            throw new IllegalArgumentException(paramName + strings[1]);
        }
        if (value > 100) {
            throw new IllegalArgumentException(paramName + strings[0]);
        }
    }

    /**
     * The compression used when saving an image to PDF.
     * @return The compression.
     */
    public final PdfCompressionType getCompression() {
        return compression;
    }

    /**
     * The compression used when saving an image to PDF.
     * @param compression The compression.
     */
    public final void setCompression(PdfCompressionType compression) {
        this.compression = compression;
    }

    /**
     * The level of JPEG quality to use.
     * @return The JPEG quality value.
     */
    public final int getJpegQuality() {
        return jpegQuality;
    }

    /**
     * The level of JPEG quality to use.
     * @param jpegQuality The JPEG quality level.
     */
    public final void setJpegQuality(int jpegQuality) {
        validateQuality(strings[2], jpegQuality);
        this.jpegQuality = jpegQuality;
    }

    /**
     * The image encoder compression factor for JPEG 2000 images.
     * This defaults to 0.
     * 
     * @return the compression factor
     */
    public final double getJpeg2000CompressionFactor() {
        return jpeg2000CompressionFactor;
    }

    /**
     * The image encoder compression factor for JPEG 2000 images.
     * This defaults to 0.
     *
     * @param jpeg2000CompressionFactor the compression factor
     */
    public final void setJpeg2000CompressionFactor(double jpeg2000CompressionFactor) {
        this.jpeg2000CompressionFactor = jpeg2000CompressionFactor;
    }
    private static final String[] strings = { "", "", "", "" };
}
