/*
 * Wraps an image source as a PDF image sequence, passing iteration and release straight to the
 * source while caching one PdfImage for the image acquired last. Both acquireNext and release
 * clear that cache, so getPdfImage builds a new PdfImage with AUTO compression at most once per
 * acquired image. getPdfImage throws if no image is currently acquired. The document version is
 * fixed at 1.4, while each image's version is 1.4 or 1.5 depending on the encoder's compatibility
 * check.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.imagesources.ImageSource;
import com.ixleza.products.AtalaInternal;

/**
 * Adapts an {@link ImageSource} to a {@link PdfImageSequence}.
 */
@AtalaInternal
class ImageSourcePdfImages extends PdfImageSequence {
    private ImageSource source;
    /**
     * Image from the latest acquireNext; it is null before the first acquire and after release,
     * which makes getPdfImage throw.
     */
    private AtalaImage currentImage;
    /**
     * Built lazily for currentImage and reset whenever currentImage changes, so it never wraps an
     * earlier image.
     */
    private PdfImage pdfImage;

    /**
     * Initializes a new instance of the ImageSourcePdfImages class.
     * @param source The {@link ImageSource} to wrap.
     */
    public ImageSourcePdfImages(ImageSource source) {
        this.source = source;
        currentImage = null;
    }

    @Override
    public boolean hasMoreImages() {
        return source.hasMoreImages();
    }

    @Override
    public AtalaImage acquireNext() {
        currentImage = source.acquireNext();
        pdfImage = null;
        return currentImage;
    }

    @Override
    public void release(AtalaImage image) {
        source.release(image);
        currentImage = null;
        pdfImage = null;
    }

    @Override
    public PdfImage getPdfImage() {
        if (currentImage == null) {
            throw new NullPointerException(message);
        } else if (pdfImage == null) {
            pdfImage = new PdfImage(currentImage, PdfCompressionType.AUTO);
        }
        return pdfImage;
    }

    @Override
    public int getCount() {
        if (source.getTotalImagesKnown()) {
            return source.getTotalImages();
        }
        // A total the source cannot report up front is returned as -1.
        return -1;
    }

    @Override
    public double getPdfVersion(PdfEncoder encoder) {
        return 1.4D;
    }

    @Override
    public double getCurrentImagePdfVersion(PdfEncoder encoder) {
        // Reads the compression from pdfImage, so getPdfImage has to be called after the latest
        // acquireNext and before this method.
        return encoder.isPdf14Compatible(currentImage, pdfImage.getCompression()) ? 1.4D
                : 1.5D;
    }
    private static final String message = "".intern();
}
