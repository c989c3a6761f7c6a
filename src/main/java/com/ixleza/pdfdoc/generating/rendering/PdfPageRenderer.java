package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.products.AtalaInternal;

/**
 * This base class defines the basic contract for rendering pages.
 */
public abstract class PdfPageRenderer {

    /**
     * The text drawing surface to use for this page.
     */
    private PdfTextSurface textSurface;

    /**
     * The drawing surface to use for this page.
     */
    private PdfDrawingSurface drawingSurface;

    /**
     * The global resources used by this page. Required. Can not be null.
     */
    private GlobalResources globalResources;

    private PdfPageRenderer parentPageRenderer;

    public PdfPageRenderer(GlobalResources globalResources) {
        if (globalResources == null) {
            throw new IllegalArgumentException(PdfPageRenderer.message);
        }
        this.setGlobalResources(globalResources);
    }

    /**
     * Pushes the current graphics state to the stack.
     */
    public abstract void gSave();

    /**
     * Pops the graphics state off the stack.
     */
    public abstract void gRestore();

    public final PdfTextSurface getTextSurface() {
        return this.textSurface;
    }

    protected final void setTextSurface(PdfTextSurface textSurface) {
        this.textSurface = textSurface;
    }

    public final PdfDrawingSurface getDrawingSurface() {
        return this.drawingSurface;
    }

    protected final void setDrawingSurface(PdfDrawingSurface drawingSurface) {
        this.drawingSurface = drawingSurface;
    }

    public final GlobalResources getGlobalResources() {
        return this.globalResources;
    }

    private final void setGlobalResources(GlobalResources globalResources) {
        this.globalResources = globalResources;
    }

    /**
     * Allows the drawing template to apply the stroke color in its own way to the page renderer. Generally should only need to be called by extensions.
     * 
     * @param color
     *            to apply to 'stroke' operations.
     */
    @AtalaInternal
    public abstract void applyStrokeColorToGraphics(PdfColor color);

    /**
     * Allows the drawing template to apply the fill color in its own way to the page renderer. Generally should only need to be called by extensions.
     * 
     * @param color
     *            to apply to 'fill' operations.
     */
    @AtalaInternal
    public abstract void applyFillColorToGraphics(PdfColor color);

    /**
     * returns the parent page renderer for this page renderer object.
     */
    public final PdfPageRenderer getParentPageRenderer() {
        return this.parentPageRenderer;
    }

    protected final void setParentPageRenderer(
            PdfPageRenderer parentPageRenderer) {
        this.parentPageRenderer = parentPageRenderer;
    }

    /**
     * Creates a renderer for the drawing template whose parent is the top-most page renderer.
     * 
     * @param template
     *            to be rendered
     * @return the renderer for the drawing template.
     */
    public PdfPageRenderer makeDrawingTemplateRenderer(DrawingTemplate template) {
        PdfPageRenderer result = this.llMakeDrawingTemplateRenderer(template);
        result
                .setParentPageRenderer(this.getParentPageRenderer() != null ? this
                        .getParentPageRenderer()
                        : this);
        return result;
    }

    protected abstract PdfPageRenderer llMakeDrawingTemplateRenderer(
            DrawingTemplate template);

    // message used when the global resources are missing.
    private static final String message;

    static {
        message = decode("");
    }

    // Strings are stored XOR-masked with a rotating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
            case 0:
                key = 73;
                break;
            case 1:
                key = 10;
                break;
            case 2:
                key = 66;
                break;
            case 3:
                key = 83;
                break;
            default:
                key = 107;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
