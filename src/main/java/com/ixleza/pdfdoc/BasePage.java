package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.geometry.PdfBounds;

/**
 * A page of a document: its media box, in PDF units (1/72 inch).
 */
public abstract class BasePage {
    private PdfBounds mediaBox;

    protected BasePage(PdfBounds mediaBox) {
        // setMediaBox is final, so this call from the constructor cannot run a subclass override.
        setMediaBox(mediaBox);
    }

    public final PdfBounds getMediaBox() {
        return mediaBox;
    }

    public final void setMediaBox(PdfBounds mediaBox) {
        if (mediaBox == null) {
            throw new IllegalArgumentException("mediaBox");
        }
        this.mediaBox = mediaBox;
    }
}
