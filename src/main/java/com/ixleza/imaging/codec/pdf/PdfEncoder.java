package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.ImageEncoder;
import com.ixleza.imaging.imagesources.ImageSource;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfDocumentType;
import com.ixleza.pdfdoc.midlevel.CryptFilterDictionary;
import com.ixleza.pdfdoc.midlevel.ImageFilter;
import com.ixleza.pdfdoc.midlevel.PageNode;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.pdfdoc.midlevel.VersionMismatchAction;
import com.ixleza.products.joltpdfencoder.JoltPdfEncoderProduct;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;

/**
 * Writes images into a PDF document, one page each, the page as large as the image at its resolution.
 * Licensed: each save checks the licence of the PDF encoder product.
 */
public class PdfEncoder extends ImageEncoder {
    /**
     * The default is AUTO, so each image gets the best compression for its pixel format.
     */
    private PdfCodecCompression compression = new PdfCodecCompression(PdfCompressionType.AUTO);
    private PdfDocumentType documentType = PdfDocumentType.PDF;

    /**
     * The compression of the images that {@link #save(ImageOutputStream, AtalaImage, ProgressEventHandler)}
     * writes.
     */
    public final PdfCodecCompression getCompression() {
        return compression;
    }

    public final void setCompression(PdfCodecCompression compression) {
        this.compression = compression;
    }

    public final PdfDocumentType getDocumentType() {
        return documentType;
    }

    public final void setDocumentType(PdfDocumentType documentType) {
        this.documentType = documentType;
    }

    /**
     * Writes the image as a one-page PDF, with the encoder's compression.
     */
    @Override
    public void save(ImageOutputStream stream, AtalaImage image, ProgressEventHandler progress) throws IOException {
        // The licence is checked before any byte is written.
        JoltPdfEncoderProduct.checkLicense();
        // Quality and compression factor are copied as values, so later changes to the compression
        // object do not affect this image.
        PdfImage pdfImage = new PdfImage(image, compression.getCompression());
        pdfImage.setJpegQuality(compression.getJpegQuality());
        pdfImage.setJpeg2000CompressionFactor(compression.getJpeg2000CompressionFactor());
        write(stream, new PdfImageListSource(Collections.singletonList(pdfImage)));
    }

    /**
     * Writes the images, each with the compression it was made with.
     */
    public void save(ImageOutputStream stream, List<PdfImage> images, ProgressEventHandler progress) throws IOException {
        JoltPdfEncoderProduct.checkLicense();
        write(stream, new PdfImageListSource(images));
    }

    /**
     * Writes the images of the source, each with its best compression; each is released once written.
     */
    public void save(ImageOutputStream stream, ImageSource images, ProgressEventHandler progress) throws IOException {
        JoltPdfEncoderProduct.checkLicense();
        write(stream, new ImageSourcePdfImages(images));
    }

    /**
     * @return whether PDF 1.4 holds the image with the compression (JPEG 2000 needs PDF 1.5)
     */
    public boolean isPdf14Compatible(AtalaImage image, PdfCompressionType compression) {
        // AUTO is incompatible only when it would pick JPX, which getBestCompression does only for
        // 24-bit BGR while JPX is supported.
        if (compression == PdfCompressionType.AUTO)
            return PdfImage.getBestCompression(image) != ImageFilter.JPX;
        return compression != PdfCompressionType.JPEG2000;
    }

    /**
     * An empty list counts as compatible.
     */
    public boolean arePdf14Compatible(List<PdfImage> images) {
        for (PdfImage image : images) {
            if (!isPdf14Compatible(image.getImage(), image.getCompression()))
                return false;
        }
        return true;
    }

    /**
     * Writes the document: the header, each image as soon as it is acquired (then it is released), then its
     * page, and the page tree, catalog, cross-reference table and trailer.
     */
    void write(ImageOutputStream stream, PdfImageSequence images) throws IOException {
        PdfDocument2 doc = new PdfDocument2(stream);
        // The version comes from the whole sequence, because the header carrying it is written
        // first.
        doc.setVersion(images.getPdfVersion(this));
        doc.setVersionMismatchAction(VersionMismatchAction.REWRITE);
        doc.writeDocumentHeader();
        PdfCatalog catalog = new PdfCatalog();
        while (images.hasMoreImages()) {
            AtalaImage image = images.acquireNext();
            try {
                PdfImage pdfImage = images.getPdfImage();
                // Each image's own version requirement is checked against the document's version
                // before the image is written.
                doc.conditionallyThrowOnBadVersion(images.getCurrentImagePdfVersion(this));
                // The image is written at once so that it can be released before the next one is
                // acquired; the page only refers to it.
                doc.writeObjectEarly(pdfImage);
                catalog.getPages().getKids().add(new PageNode(pageOf(pdfImage, image)));
            } finally {
                // The image is released even when writing it fails.
                images.release(image);
            }
        }
        doc.writeDocument(catalog, false);
    }

    /** A page that shows the image over all of it. */
    private static PdfPage pageOf(PdfImage pdfImage, AtalaImage image) {
        // With no image held, the resolution is unknown and one pixel becomes one point.
        double width = points(PdfImage.widthOf(pdfImage), image == null ? null : image.getResolution(), true);
        double height = points(PdfImage.heightOf(pdfImage), image == null ? null : image.getResolution(), false);
        PdfPage page = new PdfPage();
        page.setMediaBox(new double[] { 0, 0, width, height });
        LinkedHashMap<String, Object> xObjects = new LinkedHashMap<String, Object>();
        xObjects.put("Im1", pdfImage);
        CryptFilterDictionary resources = new CryptFilterDictionary();
        resources.getExtraEntries().put("XObject", xObjects);
        page.setResources(resources);
        // The unit image square is scaled to fill the page. For 816 x 1056 pixels at 96 dpi the
        // content is "q 612 0 0 792 0 0 cm /Im1 Do Q".
        String content = "q " + number(width) + " 0 0 " + number(height) + " 0 0 cm /Im1 Do Q";
        page.setContents(new PdfStream(new ByteArrayImageInputStream(content.getBytes(StandardCharsets.US_ASCII))));
        return page;
    }

    /** Pixels as points (1/72 inch) at the resolution; a pixel is a point when the resolution is not known. */
    private static double points(int pixels, Dpi dpi, boolean horizontal) {
        if (dpi == null)
            return pixels;
        double perInch = horizontal ? dpi.getX() : dpi.getY();
        if (dpi.getUnits() == ResolutionUnit.DOTS_PER_CENTIMETER)
            perInch *= 2.54;
        // Values are rounded to 1/1000 point. 101 pixels at 96 dpi gives 75.75.
        return Math.round(pixels * 72.0 / perInch * 1000) / 1000.0;
    }

    private static String number(double d) {
        // Whole values are written without a fraction, so 612.0 becomes "612" while 75.75 stays as
        // it is.
        return (d == Math.rint(d)) ? Long.toString((long) d) : Double.toString(d);
    }
}
