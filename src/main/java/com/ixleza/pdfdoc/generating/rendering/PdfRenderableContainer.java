package com.ixleza.pdfdoc.generating.rendering;

/**
 * A renderable holding other renderables, which sets up before its children are rendered and
 * tidies up after them.
 */
public interface PdfRenderableContainer {
    /**
     * @return a state handed back to {@link #postRender}
     */
    Object preRender(PdfPageRenderer renderer);

    /**
     * Called once after every child has rendered, with the exact object preRender returned, which
     * may be null.
     */
    void postRender(PdfPageRenderer renderer, Object state);
}
