package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;

/**
 * Draws one kind of annotation into a render environment, in the environment's current coordinates.
 */
public abstract class AnnotationRenderingEngine {

    /**
     * Called with data of the class the engine is registered for; an engine may cast to it.
     */
    public abstract void renderAnnotation(AnnotationData data, BufferedImageRenderEnvironment env);

    protected static java.awt.Color toAwtColor(com.ixleza.imaging.Color color) {
        // java.awt.Color throws IllegalArgumentException for components outside 0 to 255.
        return new java.awt.Color(color.getR(), color.getG(), color.getB(), color.getA());
    }
}
