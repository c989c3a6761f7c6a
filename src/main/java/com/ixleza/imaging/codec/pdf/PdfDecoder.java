/*
 * Rasterises PDF pages as frames. Every call reads the stream from its current position to the
 * end, parses that into a PDFBox document and closes the document before returning, so a second
 * call on the same stream needs the stream repositioned first. Sizes come from each page's crop
 * box, its rotation and the shared resolution, the same inputs rendering uses, so the reported and
 * rendered sizes agree.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.imaging.codec.MultiFramedImageDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * A decoder for PDF documents: each page is a frame, rasterised (by Apache
 * PDFBox) at the decoder's resolution into a 24-bit RGB image. The document
 * is read from the stream's current position to its end.
 */
public abstract class PdfDecoder extends MultiFramedImageDecoder {
    //default resolution of 96 dpi
    private static final int DEFAULT_RESOLUTION = 96;
    /**
     * Shared by sizing and rendering; set it before calling either, since each call reads it
     * afresh.
     */
    private int resolution = DEFAULT_RESOLUTION;

    @Override
    public int getResolution() {
        return resolution;
    }

    @Override
    public void setResolution(int dpi) {
        resolution = dpi;
    }

    @Override
    public int getFrameCount(ImageInputStream in) throws IOException {
        try (PDDocument document = load(in)) {
            return document.getNumberOfPages();
        }
    }

    @Override
    public ImageInfo getImageInfo(ImageInputStream in) throws IOException {
        return getImageInfo(in, 0);
    }

    @Override
    public ImageInfo getImageInfo(ImageInputStream in, int frame) throws IOException {
        try (PDDocument document = load(in)) {
            PDPage page = document.getPage(frame);
            // the size PDFRenderer gives the page's crop box at this resolution
            PDRectangle box = page.getCropBox();
            // PDF user space has 72 units per inch, so at 96 dpi a 612 by 792 crop box gives 816
            // by 1056 pixels.
            float scale = resolution / 72f;
            // Floored and at least one, so a box under one pixel wide still gives a width of 1.
            int width = (int) Math.max(Math.floor(box.getWidth() * scale), 1);
            int height = (int) Math.max(Math.floor(box.getHeight() * scale), 1);
            // A quarter turn swaps the sides; 816 by 1056 at rotation 90 becomes 1056 by 816.
            if (page.getRotation() == 90 || page.getRotation() == 270) {
                int unrotatedWidth = width;
                width = height;
                height = unrotatedWidth;
            }
            // The format is fixed here, not read from a rendered page.
            return new ImageInfo(width, height, PixelFormat.PIXEL_24BPP_BGR,
                    new Dpi(resolution, resolution, ResolutionUnit.DOTS_PER_INCH));
        }
    }

    @Override
    public AtalaImage read(ImageInputStream in, ProgressEventHandler progress) throws IOException {
        return render(in, 0);
    }

    @Override
    public AtalaImage read(ImageInputStream in, int frame, ProgressEventHandler progress) throws IOException {
        return render(in, frame);
    }

    // not read(in, 0, progress): the office decoders override it to convert their input first
    private AtalaImage render(ImageInputStream in, int frame) throws IOException {
        try (PDDocument document = load(in)) {
            AtalaImage image = AtalaImage.fromBufferedImage(
                    new PDFRenderer(document).renderImageWithDPI(frame, resolution, ImageType.RGB));
            // The same resolution that getImageInfo reports.
            image.setResolution(new Dpi(resolution, resolution, ResolutionUnit.DOTS_PER_INCH));
            return image;
        }
    }

    private static PDDocument load(ImageInputStream in) throws IOException {
        // Buffers everything left in the stream because Loader.loadPDF is given a byte array; the
        // stream ends up at its end.
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            data.write(buf, 0, len);
        }
        return Loader.loadPDF(data.toByteArray());
    }
}
