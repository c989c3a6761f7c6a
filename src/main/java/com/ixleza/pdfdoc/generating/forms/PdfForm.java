package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.midlevelextensions.TextAppearanceRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.products.AtalaInternal;

/**
 * The interactive form of a document: the text appearance its fields use when they have none of their own.
 */
public class PdfForm {
    private PdfTextAppearance defaultAppearance;

    public final PdfTextAppearance getDefaultAppearance() {
        return defaultAppearance;
    }

    public final void setDefaultAppearance(PdfTextAppearance value) {
        defaultAppearance = value;
    }

    /**
     * @param imported the resources of the page or form the string was read with (its font names are theirs)
     * @return the text appearance that a default-appearance (DA) string sets, or null when there is no string
     */
    @AtalaInternal
    public static PdfTextAppearance dAStringToAPdfTextAppearance(PdfDocument doc, ImportResourceInfo imported, String da) {
        // No DA string means no appearance, and no renderer is built.
        if (da == null) {
            return null;
        }
        TextAppearanceRenderer renderer = new TextAppearanceRenderer(da);
        // The operators run against the document's own xref table.
        renderer.run(doc, doc.getXrefTable());
        // If the run met an I/O error, the renderer's state is still null here.
        return PdfTextAppearance.fromMLPdfGState(renderer.getGState());
    }
}
