package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.geometry.PdfBounds;

/**
 * Shape that draws an image resource of the document, stretched over its bounds.
 */
public class PdfImageShape extends PdfBaseShape {
    private static final long serialVersionUID = 1L;
    private final String imageName;
    private final PdfBounds bounds;

    /**
     * @param imageName the name of the document's image resource
     * @param bounds the bounds the image fills
     */
    public PdfImageShape(String imageName, PdfBounds bounds) {
        // Both values are required because drawing uses them without a check.
        if (imageName == null || bounds == null) {
            throw new IllegalArgumentException("an image shape needs an image name and bounds");
        }
        this.imageName = imageName;
        // The shape keeps its own PdfBounds instance, not the caller's.
        this.bounds = new PdfBounds(bounds);
    }

    @Override
    protected void drawShape(PdfPageRenderer renderer) {
        renderer.getDrawingSurface().placeImage(imageName, null, bounds);
    }
}
