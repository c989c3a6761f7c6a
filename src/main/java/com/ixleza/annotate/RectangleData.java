/*
 * A rectangle annotation whose fill brush and outline pen may each be null, in which case that
 * part is not drawn; cloning gives the copy its own brush and pen objects.
 */
package com.ixleza.annotate;

/**
 * A rectangle annotation: filled with its brush and outlined with its pen, each optional.
 */
public class RectangleData extends AnnotationData {

    private AnnotationBrush fill;
    private AnnotationPen outline;

    public AnnotationBrush getFill() {
        return fill;
    }

    public void setFill(AnnotationBrush fill) {
        this.fill = fill;
    }

    public AnnotationPen getOutline() {
        return outline;
    }

    public void setOutline(AnnotationPen outline) {
        this.outline = outline;
    }

    @Override
    public Object clone() {
        RectangleData copy = (RectangleData)super.clone();
        if(fill != null) {
            // The new brush wraps the same Color object, so only the brush is separate.
            copy.fill = new AnnotationBrush(fill.getColor());
        }
        if(outline != null) {
            copy.outline = outline.clone();
        }
        return copy;
    }
}
