package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfColorSpaceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageManager;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateManager;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;

import java.util.ArrayList;

/**
 * The resources of a generated document, which its pages and templates use by name.
 */
public class GlobalResources {
    private final ResourceRegistry registry;
    private final PdfFontManager fonts;
    private final PdfImageManager images;
    private final PdfTemplateManager templates;
    private final PdfColorSpaceManager colorSpaces;

    /**
     * @param registry the owner of the resources, which knows the content that uses them; may be null
     */
    public GlobalResources(ResourceRegistry registry) {
        this.registry = registry;
        fonts = new PdfFontManager();
        images = new PdfImageManager();
        templates = new PdfTemplateManager();
        colorSpaces = new PdfColorSpaceManager();
        // Attaching after all four managers exist lets each rename reach the consumers of this
        // object. Names added to a manager before attaching are carried over.
        for (PdfResourceManager<?> manager : new PdfResourceManager<?>[] { fonts, images, templates, colorSpaces }) {
            manager.attach(this);
        }
    }

    public final ResourceRegistry getRegistry() {
        return registry;
    }

    public final PdfFontManager getFonts() {
        return fonts;
    }

    public final PdfImageManager getImages() {
        return images;
    }

    public final PdfTemplateManager getTemplates() {
        return templates;
    }

    public final PdfColorSpaceManager getColorSpaces() {
        return colorSpaces;
    }

    /**
     * @return the content that uses these resources: the owner's, and the drawing lists of the templates
     */
    Iterable<PdfResourceConsumer> getResourceConsumers() {
        ArrayList<PdfResourceConsumer> consumers = new ArrayList<PdfResourceConsumer>();
        // Built anew on each call, so consumers and templates added since the last rename are
        // included. With no registry, only the templates' drawing lists are asked.
        if (registry != null) {
            for (PdfResourceConsumer consumer : registry.getResourceConsumers()) {
                consumers.add(consumer);
            }
        }
        for (String name : templates.getNames()) {
            // The names come from the manager itself, so get never returns null here.
            PdfTemplateResource template = templates.get(name);
            consumers.add(template.getTemplate().getDrawingList());
        }
        return consumers;
    }
}
