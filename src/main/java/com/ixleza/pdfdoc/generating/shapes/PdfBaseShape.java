package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The base of the shapes: outline and fill colours (a null colour is not drawn), a line style, whether
 * the shape also clips, and a location by which the shape is moved when it is rendered.
 */
public abstract class PdfBaseShape implements PdfRenderable, Serializable {
    private static final long serialVersionUID = 1L;
    private PdfColor outlineColor;
    private PdfColor fillColor;
    private PdfLineStyle style;
    private boolean clip;
    private PdfPoint location = PdfPoint.empty();
    private String name;

    protected PdfBaseShape() {
        // The default line style applies until a subclass constructor sets a width.
        style = PdfLineStyle.getDefault();
    }

    protected PdfBaseShape(PdfColor outlineColor) {
        this(outlineColor, PdfLineStyle.getDefault().getWidth());
    }

    protected PdfBaseShape(PdfColor outlineColor, double width) {
        this(outlineColor, width, null);
    }

    protected PdfBaseShape(PdfColor outlineColor, double width, PdfColor fillColor) {
        this.outlineColor = outlineColor;
        this.fillColor = fillColor;
        this.style = new PdfLineStyle(width);
    }

    protected PdfBaseShape(PdfBaseShape shape) {
        this();
        // The copy starts from the defaults, then takes every base property, including the
        // location.
        shape.copyBaseShapePropertiesTo(this, true);
    }

    /**
     * Copies the colours, line style, clipping and name to another shape, and the location too when asked.
     */
    public void copyBaseShapePropertiesTo(PdfBaseShape shape, boolean includeLocation) {
        shape.outlineColor = outlineColor;
        shape.fillColor = fillColor;
        // The line style is copied, so the two shapes do not share one style object. The colours
        // and the location are shared references.
        shape.style = new PdfLineStyle(style);
        shape.clip = clip;
        shape.name = name;
        if (includeLocation) {
            shape.location = location;
        }
    }

    public final PdfColor getOutlineColor() {
        return outlineColor;
    }

    public final void setOutlineColor(PdfColor outlineColor) {
        this.outlineColor = outlineColor;
    }

    public final PdfColor getFillColor() {
        return fillColor;
    }

    public final void setFillColor(PdfColor fillColor) {
        this.fillColor = fillColor;
    }

    public final PdfLineStyle getStyle() {
        return style;
    }

    public final boolean getClip() {
        return clip;
    }

    public final void setClip(boolean clip) {
        this.clip = clip;
    }

    public final PdfPoint getLocation() {
        return location;
    }

    public final void setLocation(PdfPoint location) {
        // Null is rejected because render compares the location.
        if (location == null) {
            throw new IllegalArgumentException("location");
        }
        this.location = location;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Draws the shape, moved by its location.
     */
    @Override
    public void render(PdfPageRenderer renderer) {
        // With no location set, the shape is drawn without adding a transformation.
        if (location.equals(PdfPoint.empty())) {
            drawShape(renderer);
            return;
        }
        PdfTransform move = PdfTransform.translate(location.getX(), location.getY());
        renderer.getDrawingSurface().applyTransformation(move);
        drawShape(renderer);
        // The inverse undoes the move, so shapes drawn later are not shifted by this one.
        renderer.getDrawingSurface().applyTransformation(move.getInverse());
    }

    protected abstract void drawShape(PdfPageRenderer renderer);

    public Iterable<String> resourcesUsed(GlobalResources global, PdfResourceClass resourceClass) {
        return onResourcesRequested(global, resourceClass);
    }

    public void resourceRenamed(GlobalResources global, PdfResourceClass resourceClass, String oldName,
            String newName) {
        onResourceRenamed(global, resourceClass, oldName, newName);
    }

    /**
     * Called when a global resource is renamed; a shape that names resources follows the new name.
     */
    protected void onResourceRenamed(GlobalResources global, PdfResourceClass resourceClass, String oldName,
            String newName) {
    }

    /**
     * @return the names of the global resources of the class that the shape uses
     */
    protected Iterable<String> onResourcesRequested(GlobalResources global, PdfResourceClass resourceClass) {
        // By default a shape uses no global resources.
        return new ArrayList<String>();
    }
}
