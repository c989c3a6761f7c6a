/*
 * Draws a nested drawing list between a begin and an end of marked content that carry a fixed tag.
 * Resource queries and renames pass straight through to that list, so the wrapper reports exactly
 * the resources its contents use.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfDrawingList;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceConsumer;

/**
 * A drawing list drawn as a marked-content sequence with a tag (BMC ... EMC).
 */
public class PdfMarkedContent implements PdfRenderable, PdfResourceConsumer {
    private final String tag;
    /**
     * Owned by the wrapper and created empty; callers fill it through getDrawingList.
     */
    private final PdfDrawingList drawingList = new PdfDrawingList();
    private String name;

    public PdfMarkedContent(String tag) {
        if (tag == null) {
            throw new IllegalArgumentException("tag");
        }
        this.tag = tag;
    }

    public final PdfDrawingList getDrawingList() {
        return drawingList;
    }

    @Override
    public void render(PdfPageRenderer renderer) {
        // Begin and end bracket the list's output; dropping either would leave the sequence
        // unbalanced.
        renderer.getDrawingSurface().beginMarkedContent(tag);
        drawingList.render(renderer);
        renderer.getDrawingSurface().endMarkedContent();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Iterable<String> resourcesUsed(GlobalResources global, PdfResourceClass resourceClass) {
        return drawingList.resourcesUsed(global, resourceClass);
    }

    @Override
    public void resourceRenamed(GlobalResources global, PdfResourceClass resourceClass, String oldName,
            String newName) {
        // Renames reach the contained shapes, so their names follow the global resource.
        drawingList.resourceRenamed(global, resourceClass, oldName, newName);
    }
}
