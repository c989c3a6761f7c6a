package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;

/**
 * The colour spaces of a document.
 */
public class PdfColorSpaceManager extends PdfResourceManager<PdfColorSpaceResource> {

    public PdfColorSpaceManager() {
        super("CS");
    }

    @Override
    protected PdfResourceClass getResourceClass() {
        return PdfResourceClass.COLOR_SPACES;
    }
}
