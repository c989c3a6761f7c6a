/*
 * Names document colour spaces in one page's or template's resource dictionary. The base class
 * calls hasResource before makeMLPdfObjectForGlobalResource, so the lookup there finds an entry.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfLocalResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.ResourceCollection;

/**
 * The colour spaces a page or template uses.
 */
public class PdfLocalColorSpaceManager extends PdfLocalResourceManager<PdfColorSpaceResource> {

    public PdfLocalColorSpaceManager(ResourceCollection<PdfColorSpaceResource> colorSpaceResources) {
        super(colorSpaceResources);
    }

    @Override
    protected PdfColorSpaceResource makeMLPdfObjectForGlobalResource(String resourceName, GlobalResources resources) {
        // Hands back the global resource object itself, so pages that use one colour space share
        // it and its holder, which is made once.
        return resources.getColorSpaces().get(resourceName);
    }

    @Override
    protected boolean hasResource(String resourceName, GlobalResources resources) {
        return resources.getColorSpaces().contains(resourceName);
    }

    @Override
    protected String getPrefix() {
        return "CS";
    }
}
