/*
 * Resolves the template names that a page or template uses against the document's global template
 * collection, and names local entries with the prefix "Fm"; every lookup and existence check goes
 * straight to that global collection.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.templates;

import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfLocalResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.ResourceCollection;

/**
 * The templates (form XObjects) a page or template places.
 */
public class PdfLocalTemplateManager extends PdfLocalResourceManager<PdfTemplateResource> {

    public PdfLocalTemplateManager(ResourceCollection<PdfTemplateResource> templateResources) {
        super(templateResources);
    }

    @Override
    protected PdfTemplateResource makeMLPdfObjectForGlobalResource(String resourceName, GlobalResources resources) {
        // Hands back the global resource object itself, found by name, rather than building a new
        // one.
        return resources.getTemplates().get(resourceName);
    }

    @Override
    protected boolean hasResource(String resourceName, GlobalResources resources) {
        return resources.getTemplates().contains(resourceName);
    }

    @Override
    protected String getPrefix() {
        return "Fm";
    }
}
