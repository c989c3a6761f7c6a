package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;

/**
 * Restores the graphics state saved by the matching {@link GSave} (Q).
 */
public class GRestore implements PdfRenderable {
    private String name;

    @Override
    public void render(PdfPageRenderer renderer) {
        // This must pair with an earlier GSave. The name plays no part in rendering.
        renderer.gRestore();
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
