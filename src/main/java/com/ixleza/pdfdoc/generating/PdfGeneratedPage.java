package com.ixleza.pdfdoc.generating;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.generating.annotations.BaseAnnotation;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingList;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a generated document: the drawing list rendered into its content stream, and its annotations.
 */
public class PdfGeneratedPage extends BasePage {
    private final PdfDrawingList drawingList = new PdfDrawingList();
    private ImportResourceInfo importResourceInfo;
    /**
     * Both add methods make this page the annotation's parent before inserting it. A null
     * annotation therefore throws NullPointerException and is not added.
     */
    private final ArrayList<BaseAnnotation> annotations = new ArrayList<BaseAnnotation>() {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean add(BaseAnnotation annotation) {
            annotation.setParentPage(PdfGeneratedPage.this);
            return super.add(annotation);
        }

        @Override
        public void add(int index, BaseAnnotation annotation) {
            annotation.setParentPage(PdfGeneratedPage.this);
            super.add(index, annotation);
        }
    };
    /**
     * Pages start unrotated.
     */
    private PdfPageRotation rotation = PdfPageRotation.ROTATE_0;

    public PdfGeneratedPage(PdfBounds mediaBox) {
        super(mediaBox);
    }

    public final PdfDrawingList getDrawingList() {
        return drawingList;
    }

    public final PdfPageRotation getRotation() {
        return rotation;
    }

    public final void setRotation(PdfPageRotation value) {
        rotation = value;
    }

    /**
     * @return the annotations of the page, in the order they are saved; an annotation added is on this page
     */
    public final List<BaseAnnotation> getAnnotations() {
        return annotations;
    }

    /**
     * @return the resources the page's imported content brings, or null for a page made here
     */
    public final ImportResourceInfo getImportResourceInfo() {
        return importResourceInfo;
    }
}
