package com.ixleza.annotate;

import com.ixleza.imaging.Color;

/**
 * The fill of an annotation: a solid colour.
 */
public class AnnotationBrush {

    /**
     * Held by reference, so a cloned RectangleData shares this Color object.
     */
    private Color color;

    public AnnotationBrush(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }
}
