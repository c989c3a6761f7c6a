/*
 * Declares the drawing operations a page renderer calls, and leaves writing them to subclasses.
 * Paint and clip calls take their colour, line style and fill rule as arguments instead of reading
 * a stored state. Images and templates are placed by name at a point, into a box or under a
 * transform.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;

/**
 * The vector drawing operations of a page: paths are built between {@link #begin()} and {@link #end()}
 * and then stroked, filled or used to clip.
 */
public abstract class PdfDrawingSurface {

    public abstract void begin();

    public abstract void end();

    /**
     * The three addPath overloads add the same operations as they stand, shifted by an offset, or
     * mapped through a transform.
     */
    public abstract void addPath(Iterable<PdfPathOperation> path);

    public abstract void addPath(Iterable<PdfPathOperation> path, PdfPoint offset);

    public abstract void addPath(Iterable<PdfPathOperation> path, PdfTransform transform);

    /**
     * Same three placements as addPath, for a rectangle.
     */
    public abstract void addRect(PdfBounds rectangle);

    public abstract void addRect(PdfBounds rectangle, PdfPoint offset);

    public abstract void addRect(PdfBounds rectangle, PdfTransform transformation);

    /**
     * Paints the path built between begin and end; fillAndStroke does both with one fill rule and
     * one line style.
     */
    public abstract void stroke(PdfLineStyle lineStyle, PdfColor strokeColor);

    public abstract void fill(PdfFillMethod fillMethod, PdfColor fillColor);

    public abstract void fillAndStroke(PdfFillMethod fillMethod, PdfColor fillColor, PdfLineStyle lineStyle,
            PdfColor strokeColor);

    /**
     * The fill rule decides which points of the path are inside the clipping region.
     */
    public abstract void clip(PdfFillMethod fillMethod);

    /**
     * @param terminate when true the path is ended without being painted
     */
    public abstract void clip(PdfFillMethod fillMethod, boolean terminate);

    /**
     * Changes the coordinate system for the drawing that follows it.
     */
    public abstract void applyTransformation(PdfTransform transformation);

    public abstract void placeImage(String resourceName, String colorSpace, PdfPoint origin);

    public abstract void placeImage(String resourceName, String colorSpace, PdfBounds boundingBox);

    public abstract void placeImage(String resourceName, String colorSpace, PdfTransform transformation);

    /**
     * The template overloads mirror placeImage's point, box and transform placements, without a
     * colour space.
     */
    public abstract void placeTemplate(String templateName, PdfPoint origin);

    public abstract void placeTemplate(String templateName, PdfBounds boundingBox);

    public abstract void placeTemplate(String templateName, PdfTransform transform);

    /**
     * Opens a marked-content section with this tag, to be closed by endMarkedContent.
     */
    public abstract void beginMarkedContent(String tag);

    public abstract void endMarkedContent();
}
