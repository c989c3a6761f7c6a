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
    private final ArrayList<BaseAnnotation> annotations = new ArrayList<BaseAnnotation>();

    public PdfGeneratedPage(PdfBounds mediaBox) {
        super(mediaBox);
    }

    public final PdfDrawingList getDrawingList() {
        return drawingList;
    }

    /**
     * @return the annotations of the page, in the order they are saved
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
