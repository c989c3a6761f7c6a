package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.geometry.PdfPoint;

/**
 * A circle, approximated by four Bezier curves: stroked as a ring, or filled as a dot.
 */
public class PdfCircle extends PdfBaseShape {
    private static final long serialVersionUID = 1L;
    private PdfPoint center;
    private double radius;

    /**
     * A ring: the circle's outline, stroked.
     */
    public PdfCircle(PdfPoint center, double radius, PdfColor outlineColor, double width) {
        super(outlineColor, width);
        this.center = center;
        this.radius = radius;
    }

    /**
     * A dot: the circle, filled.
     */
    public PdfCircle(PdfPoint center, double radius, PdfColor fillColor) {
        // A dot has no outline colour, so only its fill is drawn. The width of 1 is kept in its
        // line style.
        super(null, 1, fillColor);
        this.center = center;
        this.radius = radius;
    }

    public PdfCircle(PdfCircle circle) {
        super(circle);
        center = circle.center;
        radius = circle.radius;
    }

    @Override
    protected void drawShape(PdfPageRenderer renderer) {
        PdfPath path = new PdfPath(this);
        // A sweep of 360 from angle 0 gives four 90 degree curves, which start and end on the
        // positive x axis.
        PdfArc.appendArc(path, center, radius, 0, 360);
        // Closing the path makes the fill and stroke treat the circle as one closed figure.
        path.close();
        path.render(renderer);
    }
}
