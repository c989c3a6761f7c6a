package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;

/**
 * The colour spaces of a document.
 */
public class PdfColorSpaceManager extends PdfResourceManager<PdfColorSpaceResource> {

    public PdfColorSpaceManager() {
        // The local managers use the same prefix, but local names live in each page's own
        // dictionary.
        super("CS");
    }

    @Override
    protected PdfResourceClass getResourceClass() {
        return PdfResourceClass.COLOR_SPACES;
    }

    /**
     * Adds an ICC profile as a colour space, or finds the name of the same profile.
     *
     * @return the colour space's name
     */
    public String addFromBytes(byte[] iccProfile) {
        // Profiles equal byte for byte get the same name, since PdfColorSpaceResource compares
        // bytes. A null profile throws NullPointerException.
        return add(new PdfColorSpaceResource(iccProfile));
    }
}
