/*
 * Walks a fixed list of PdfImages in order. The index counts acquired images, so getPdfImage
 * returns the entry just before it. Release does nothing, and the images stay in the list. The
 * document version is 1.4 when all images pass the encoder's 1.4 check or the document type is
 * PDF/A-1b, and 1.5 otherwise.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.pdfdoc.PdfDocumentType;
import com.ixleza.products.AtalaInternal;

import java.util.List;

/**
 * A {@link PdfImageSequence} implementation that is created from a list
 * of {@link PdfImage PdfImages}.
 */
@AtalaInternal
class PdfImageListSource extends PdfImageSequence {
    private List<PdfImage> images;
    /**
     * Count of acquireNext calls so far. For example, after two calls it is 2, and getPdfImage
     * returns images.get(1).
     */
    private int index;

    /**
     * Initializes a new instance of the PdfImageListSource class.
     * @param images The list of {@link PdfImage} objects to wrap.
     */
    public PdfImageListSource(List<PdfImage> images) {
        this.images = images;
        index = 0;
    }

    @Override
    public boolean hasMoreImages() {
        return index < images.size();
    }

    @Override
    public AtalaImage acquireNext() {
        // The post-increment hands out the current entry and then advances; a call past the end
        // throws from List.get.
        return images.get(index++).getImage();
    }

    @Override
    public void release(AtalaImage image) {
    }

    @Override
    public PdfImage getPdfImage() {
        // Valid only after at least one acquireNext and while the index still lies within the
        // list.
        if (index > 0 && index <= images.size()) {
            return images.get(index - 1);
        }
        throw new IndexOutOfBoundsException(message);
    }

    @Override
    public int getCount() {
        // The count is always known here, since the list size is fixed by the caller.
        return images.size();
    }

    @Override
    public double getPdfVersion(PdfEncoder encoder) {
        // PDF/A-1b forces 1.4 even when some images would otherwise need 1.5.
        return encoder.arePdf14Compatible(images)
                || encoder.getDocumentType() == PdfDocumentType.PDF_A_1B ? 1.4D
                : 1.5D;
    }

    @Override
    public double getCurrentImagePdfVersion(PdfEncoder encoder) {
        PdfImage pdfImage = getPdfImage();
        return encoder.isPdf14Compatible(pdfImage.getImage(), pdfImage.getCompression()) ? 1.4D
                : 1.5D;
    }
    private static final String message = "".intern();
}
