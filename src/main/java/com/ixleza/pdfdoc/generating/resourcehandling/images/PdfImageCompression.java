package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * A codec and its settings ({@link PdfDctImageCodecDetails}, {@link PdfJpxImageCodecDetails}, or null for a
 * codec without settings).
 */
public class PdfImageCompression {
    private final PdfImageCodec codec;
    private final Object details;

    /**
     * The details may be null and are not checked against the codec.
     */
    public PdfImageCompression(PdfImageCodec codec, Object details) {
        if (codec == null) {
            throw new IllegalArgumentException("codec");
        }
        this.codec = codec;
        this.details = details;
    }

    public final PdfImageCodec getCodec() {
        return codec;
    }

    public final Object getDetails() {
        return details;
    }
}
