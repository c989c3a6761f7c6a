package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.generating.color.PdfColor;

import java.util.List;

/**
 * What the document needs to know of an image resource's data: its size in pixels, the bits of each sample,
 * its colour space and the compression its data were written with.
 */
public class PdfImageInformation {
    private final int width;
    private final int height;
    private final int bitsPerChannel;
    private final PdfImageColorSpaceInfo colorSpace;
    /**
     * Until setCompression is called the data count as uncompressed, and no filter is written.
     */
    private PdfImageCompression compression = new PdfImageCompression(PdfImageCodec.NONE, null);

    /**
     * @param channels the samples of a pixel (the colour space says as much to the writer)
     * @param colors colours that go with the samples; no compressor gives any, and they are not written
     */
    public PdfImageInformation(int width, int height, int channels, int bitsPerChannel, List<PdfColor> colors,
            PdfImageColorSpaceInfo colorSpace) {
        // channels and colors are not stored; the colour space alone decides the samples per
        // pixel. Width, height and bits are not checked.
        if (colorSpace == null) {
            throw new IllegalArgumentException("colorSpace");
        }
        this.width = width;
        this.height = height;
        this.bitsPerChannel = bitsPerChannel;
        this.colorSpace = colorSpace;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getBitsPerChannel() {
        return bitsPerChannel;
    }

    public final PdfImageColorSpaceInfo getColorSpace() {
        return colorSpace;
    }

    public final PdfImageCompression getCompression() {
        return compression;
    }

    public final void setCompression(PdfImageCompression compression) {
        // Null is refused, so getCompression never returns null.
        if (compression == null) {
            throw new IllegalArgumentException("compression");
        }
        this.compression = compression;
    }
}
