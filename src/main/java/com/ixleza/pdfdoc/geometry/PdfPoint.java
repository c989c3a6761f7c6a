/*
 * An immutable pair of user space coordinates; plus returns a new point rather than moving this
 * one.
 */
package com.ixleza.pdfdoc.geometry;

import java.io.Serializable;

/**
 * A point in PDF user space.
 */
public class PdfPoint implements Serializable {
    private static final long serialVersionUID = 1L;
    private final double x;
    private final double y;

    public PdfPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public PdfPoint(PdfPoint point) {
        this(point.x, point.y);
    }

    /**
     * @return the origin (0, 0)
     */
    public static PdfPoint empty() {
        // A new instance on each call.
        return new PdfPoint(0, 0);
    }

    public final double getX() {
        return x;
    }

    public final double getY() {
        return y;
    }

    /**
     * @return this point moved by the other point's coordinates
     */
    public PdfPoint plus(PdfPoint offset) {
        // Adds coordinates, as when a fragment's offset is added to the text point: (10, 700) plus
        // (2, -14) is (12, 686).
        return new PdfPoint(x + offset.x, y + offset.y);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PdfPoint)) {
            return false;
        }
        PdfPoint other = (PdfPoint) obj;
        // Coordinates compare exactly, with no tolerance for rounding.
        return x == other.x && y == other.y;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(x) * 31 + Double.hashCode(y);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
