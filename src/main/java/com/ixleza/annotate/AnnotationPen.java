/*
 * Pairs an outline colour with a line width, and the width has no setter; clone is shallow, so a
 * copy shares the same Color object.
 */
package com.ixleza.annotate;

import com.ixleza.imaging.Color;

/**
 * The outline of an annotation: a colour and a line width.
 */
public class AnnotationPen implements Cloneable {

    private Color color;
    private float width;

    public AnnotationPen(Color color, float width) {
        this.color = color;
        this.width = width;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public float getWidth() {
        return width;
    }

    @Override
    public AnnotationPen clone() {
        try {
            return (AnnotationPen)super.clone();
        } catch(CloneNotSupportedException ex) {
            throw new AssertionError(ex);
        }
    }
}
