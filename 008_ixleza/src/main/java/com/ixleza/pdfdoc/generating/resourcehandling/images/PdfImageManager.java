package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;

/**
 * The images of a document.
 */
public class PdfImageManager extends PdfResourceManager<PdfImageResource> {

    public PdfImageManager() {
        super("Im");
    }

    @Override
    protected PdfResourceClass getResourceClass() {
        return PdfResourceClass.IMAGES;
    }
}
