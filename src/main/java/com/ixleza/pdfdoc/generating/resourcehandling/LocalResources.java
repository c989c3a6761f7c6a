/*
 * Groups a page's or template's four local managers with the map of objects already written and
 * the imported resource info. Each manager starts with its own empty collection, so local names on
 * one page or template do not depend on another's. Callers ask a manager for the local name of a
 * global resource, and the manager fills its collection on first use.
 */
package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfColorSpaceResource;
import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfLocalColorSpaceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfLocalFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageHolder;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfLocalImageManager;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfLocalTemplateManager;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;

import java.util.Map;

/**
 * The resources of one page or template: the global resources its content uses, under local names.
 */
public class LocalResources {
    /**
     * The same map reference is held by every LocalResources it is passed to, so an object
     * recorded through one page is seen by the others.
     */
    private final Map<Object, Object> documentResourceMap;
    /**
     * Null when the content imports no resources.
     */
    private final ImportResourceInfo importResourceInfo;
    private final PdfLocalFontManager fonts;
    private final PdfLocalImageManager images;
    private final PdfLocalTemplateManager templates;
    private final PdfLocalColorSpaceManager colorSpaces;

    /**
     * @param documentResourceMap the objects already written for global resources, shared by the
     *            document's pages
     * @param importResourceInfo the resources imported content brings, or null
     */
    public LocalResources(Map<Object, Object> documentResourceMap, ImportResourceInfo importResourceInfo) {
        this.documentResourceMap = documentResourceMap;
        this.importResourceInfo = importResourceInfo;
        // A new collection per manager makes this object the only one that adds to it, and entries
        // keep the order in which the content first used them.
        fonts = new PdfLocalFontManager(new ResourceCollection<PdfFontResource>());
        images = new PdfLocalImageManager(new ResourceCollection<PdfImageHolder>());
        templates = new PdfLocalTemplateManager(new ResourceCollection<PdfTemplateResource>());
        colorSpaces = new PdfLocalColorSpaceManager(new ResourceCollection<PdfColorSpaceResource>());
    }

    /**
     * Returns the instance given to the constructor, not a copy.
     */
    public final Map<Object, Object> getDocumentResourceMap() {
        return documentResourceMap;
    }

    public final ImportResourceInfo getImportResourceInfo() {
        return importResourceInfo;
    }

    /**
     * Call localResourceNameForGlobalResource on this manager to get a font's local name, not the
     * global one.
     */
    public final PdfLocalFontManager getFonts() {
        return fonts;
    }

    public final PdfLocalImageManager getImages() {
        return images;
    }

    public final PdfLocalTemplateManager getTemplates() {
        return templates;
    }

    /**
     * Its collection holds the colour spaces written into this dictionary, keyed by local name.
     */
    public final PdfLocalColorSpaceManager getColorSpaces() {
        return colorSpaces;
    }
}
