package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;

/**
 * The images that {@link PdfEncoder} writes, one page each: acquired one at a time, written as the current
 * {@link PdfImage}, then released.
 */
abstract class PdfImageSequence {
    /**
     * True while another image remains to be acquired as the next page.
     */
    public abstract boolean hasMoreImages();

    public abstract AtalaImage acquireNext();

    /**
     * Takes the image that acquireNext returned, once its page has been written.
     */
    public abstract void release(AtalaImage image);

    /** The PdfImage of the image acquired last. */
    public abstract PdfImage getPdfImage();

    /** The number of images, or -1 when not known before they are all acquired. */
    public abstract int getCount();

    /** The PDF version the document starts with. */
    public abstract double getPdfVersion(PdfEncoder encoder);

    /** The PDF version that the current image needs. */
    public abstract double getCurrentImagePdfVersion(PdfEncoder encoder);
}
