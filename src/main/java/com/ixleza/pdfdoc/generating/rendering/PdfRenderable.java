package com.ixleza.pdfdoc.generating.rendering;

/**
 * Something that draws itself onto a page through a page renderer.
 */
public interface PdfRenderable {
    void render(PdfPageRenderer renderer);

    /**
     * The name may be null until it is set, as a new PdfDrawingList shows.
     */
    String getName();

    void setName(String name);
}
