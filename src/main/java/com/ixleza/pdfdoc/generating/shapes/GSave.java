package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;

/**
 * Saves the graphics state (q), to be restored by a later {@link GRestore}.
 */
public class GSave implements PdfRenderable {
    private String name;

    @Override
    public void render(PdfPageRenderer renderer) {
        // Each GSave needs a later matching GRestore. The name plays no part in rendering.
        renderer.gSave();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }
}
