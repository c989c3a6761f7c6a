package com.ixleza.pdfdoc.geometry;

/**
 * A point found by linear interpolation between two points.
 */
public final class PdfLerpPoint {
    private final double x;
    private final double y;

    private PdfLerpPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * @return the point at fraction t of the way from (x1, y1) to (x2, y2)
     */
    public static PdfLerpPoint lerp(double x1, double y1, double x2, double y2, double t) {
        // t is not clamped. 0 gives the first point, 1 the second, and values outside 0 to 1
        // extrapolate. For example, (0, 0) to (3, 6) with t = 2/3 gives (2, 4).
        return new PdfLerpPoint(x1 + (x2 - x1) * t, y1 + (y2 - y1) * t);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
