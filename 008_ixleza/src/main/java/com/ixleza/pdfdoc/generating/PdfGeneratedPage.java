package com.ixleza.pdfdoc.generating;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingList;
import com.ixleza.pdfdoc.geometry.PdfBounds;

/**
 * A page of a generated document: the drawing list rendered into its content stream.
 */
public class PdfGeneratedPage extends BasePage {
    private final PdfDrawingList drawingList = new PdfDrawingList();
    private ImportResourceInfo importResourceInfo;

    public PdfGeneratedPage(PdfBounds mediaBox) {
        super(mediaBox);
    }

    public final PdfDrawingList getDrawingList() {
        return drawingList;
    }

    /**
     * @return the resources the page's imported content brings, or null for a page made here
     */
    public final ImportResourceInfo getImportResourceInfo() {
        return importResourceInfo;
    }
}
