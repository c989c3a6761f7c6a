/*
 * Wraps one non-null drawing template as a resource and ties equality to that template's identity.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.templates;

import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;

/**
 * A drawing template held as a document resource (written as a form XObject).
 */
public class PdfTemplateResource {
    private final DrawingTemplate template;

    public PdfTemplateResource(DrawingTemplate template) {
        if (template == null) {
            throw new IllegalArgumentException("template");
        }
        this.template = template;
    }

    public final DrawingTemplate getTemplate() {
        return template;
    }

    @Override
    public boolean equals(Object obj) {
        // Two resources are equal only when they wrap the very same template object, whatever the
        // templates contain.
        return obj instanceof PdfTemplateResource && ((PdfTemplateResource) obj).template == template;
    }

    @Override
    public int hashCode() {
        // Identity hash, consistent with the identity-based equals.
        return System.identityHashCode(template);
    }
}
