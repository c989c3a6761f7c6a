package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.geometry.PdfPoint;

/**
 * A stroked arc of a circle, drawn counter-clockwise from a start angle to an end angle (in degrees,
 * 0 pointing along the x axis). It is approximated by Bezier curves of at most 90 degrees each.
 */
public class PdfArc extends PdfBaseShape {
    private static final long serialVersionUID = 1L;
    private PdfPoint center;
    private double radius;
    private double startAngle;
    private double endAngle;

    public PdfArc(PdfPoint center, double radius, double startAngle, double endAngle, PdfColor outlineColor,
            double width) {
        super(outlineColor, width);
        this.center = center;
        this.radius = radius;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
    }

    public PdfArc(PdfArc arc) {
        super(arc);
        center = arc.center;
        radius = arc.radius;
        startAngle = arc.startAngle;
        endAngle = arc.endAngle;
    }

    /**
     * @return the counter-clockwise angle from the start to the end, more than 0 and at most 360
     */
    final double getSweep() {
        // Java's % keeps the sign of the dividend, so negative results are shifted up by 360. For
        // example, start 350 and end 10 give -340, which becomes a 20 degree sweep. Equal angles
        // give 0, which becomes 360, a full circle.
        double sweep = (endAngle - startAngle) % 360;
        return sweep <= 0 ? sweep + 360 : sweep;
    }

    @Override
    protected void drawShape(PdfPageRenderer renderer) {
        PdfPath path = new PdfPath(this);
        appendArc(path, center, radius, startAngle, getSweep());
        path.render(renderer);
    }

    /**
     * Appends to the path a move to the arc's start and the curves of the arc.
     */
    static void appendArc(PdfPath path, PdfPoint center, double radius, double startDegrees, double sweepDegrees) {
        // Each segment covers at most 90 degrees. The small tolerance stops a sweep that floating
        // point leaves just above a multiple of 90 from adding an extra segment. For example, 360
        // gives 4 segments and 100 gives 2.
        int segments = (int) Math.ceil(sweepDegrees / 90 - 1e-9);
        double step = Math.toRadians(sweepDegrees) / segments;
        // This is the control point distance along the tangent for a Bezier curve matching a
        // circular arc of the step. A 90 degree step gives about 0.5523 times the radius.
        double k = 4.0 / 3.0 * Math.tan(step / 4) * radius;
        double a0 = Math.toRadians(startDegrees);
        path.moveTo(onCircle(center, radius, a0));
        for (int i = 0; i < segments; i++) {
            double a1 = a0 + step;
            PdfPoint p0 = onCircle(center, radius, a0);
            PdfPoint p3 = onCircle(center, radius, a1);
            // The tangent at angle a is (-sin a, cos a) for a counter-clockwise arc. The first
            // control point lies forward along it from the start, and the second lies backward
            // along it from the end.
            PdfPoint c1 = new PdfPoint(p0.getX() - k * Math.sin(a0), p0.getY() + k * Math.cos(a0));
            PdfPoint c2 = new PdfPoint(p3.getX() + k * Math.sin(a1), p3.getY() - k * Math.cos(a1));
            path.curveTo(c1, c2, p3);
            a0 = a1;
        }
    }

    private static PdfPoint onCircle(PdfPoint center, double radius, double radians) {
        return new PdfPoint(center.getX() + radius * Math.cos(radians), center.getY() + radius * Math.sin(radians));
    }
}
