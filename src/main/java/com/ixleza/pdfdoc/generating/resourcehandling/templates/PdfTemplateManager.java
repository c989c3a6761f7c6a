/*
 * Keeps a document's drawing templates, each wrapped in a template resource, under names with the
 * prefix "T" in the templates resource class.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.templates;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;

/**
 * The drawing templates of a document.
 */
public class PdfTemplateManager extends PdfResourceManager<PdfTemplateResource> {

    public PdfTemplateManager() {
        super("T");
    }

    public String add(DrawingTemplate template) {
        // The base manager chooses the name, and it is returned to the caller.
        return add(new PdfTemplateResource(template));
    }

    public void add(String name, DrawingTemplate template) {
        // Here the caller picks the name instead.
        add(name, new PdfTemplateResource(template));
    }

    @Override
    protected PdfResourceClass getResourceClass() {
        return PdfResourceClass.TEMPLATES;
    }
}
