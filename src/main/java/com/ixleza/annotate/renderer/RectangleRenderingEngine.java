/*
 * Draws a rectangle annotation on the shared Graphics2D by appending the annotation's render
 * transform, so it can fill and outline in the shape's own 0..width by 0..height space; the saved
 * transform and stroke-control hint are put back at the end.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.AnnotationPen;
import com.ixleza.annotate.RectangleData;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Draws a RectangleData: its brush fills the rectangle, then its pen outlines it inside the rectangle's edges.
 */
class RectangleRenderingEngine extends AnnotationRenderingEngine {

    @Override
    public void renderAnnotation(AnnotationData data, BufferedImageRenderEnvironment env) {
        // The cast relies on the registrar pairing this engine with RectangleData only.
        RectangleData rect = (RectangleData)data;
        Graphics2D g = env.getGraphics();
        AffineTransform saved = g.getTransform();
        Object strokeControl = g.getRenderingHint(RenderingHints.KEY_STROKE_CONTROL);
        // Pure stroke control leaves the outline geometry unadjusted, so the inset below lands
        // where computed.
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        g.transform(rect.getRenderTransform());
        double w = rect.getWidth();
        double h = rect.getHeight();
        if(rect.getFill() != null) {
            g.setColor(toAwtColor(rect.getFill().getColor()));
            g.fill(new Rectangle2D.Double(0, 0, w, h));
        }
        AnnotationPen pen = rect.getOutline();
        if(pen != null && pen.getWidth() > 0) {
            float pw = pen.getWidth();
            g.setColor(toAwtColor(pen.getColor()));
            g.setStroke(new BasicStroke(pw, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
            // Insetting by half the pen width keeps the ink inside: pen 4 on width 100 centres the
            // line at 2..98, inking 0..100.
            g.draw(new Rectangle2D.Double(pw / 2, pw / 2, w - pw, h - pw));
        }
        g.setTransform(saved);
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, strokeControl);
    }
}
