package com.ixleza.pdfdoc.generating.templates;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingList;
import com.ixleza.pdfdoc.geometry.PdfBounds;

/**
 * Drawing made once and placed any number of times (a form XObject): a drawing list within bounds.
 */
public class DrawingTemplate {
    /**
     * Never null: the constructor and setBounds both go through the null check.
     */
    private PdfBounds bounds;
    private final PdfDrawingList drawingList = new PdfDrawingList();
    private ImportResourceInfo importResourceInfo;

    public DrawingTemplate(PdfBounds bounds) {
        setBounds(bounds);
    }

    public final PdfBounds getBounds() {
        return bounds;
    }

    public final void setBounds(PdfBounds bounds) {
        if (bounds == null) {
            throw new IllegalArgumentException("bounds");
        }
        this.bounds = bounds;
    }

    /**
     * Always the same list, created with the template, so drawings are added to it in place rather
     * than replaced.
     */
    public final PdfDrawingList getDrawingList() {
        return drawingList;
    }

    /**
     * @return the resources the template's imported content brings, or null for generated content
     */
    public final ImportResourceInfo getImportResourceInfo() {
        return importResourceInfo;
    }
}
