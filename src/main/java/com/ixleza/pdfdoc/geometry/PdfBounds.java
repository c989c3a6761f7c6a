package com.ixleza.pdfdoc.geometry;

import java.io.Serializable;

/**
 * A rectangle in PDF user space, given by its lower left corner, width and height.
 */
public class PdfBounds implements Serializable {
    private static final long serialVersionUID = 1L;
    private final double left;
    private final double bottom;
    private final double width;
    private final double height;

    /**
     * Width and height are not checked, so a negative size is kept as given.
     */
    public PdfBounds(double left, double bottom, double width, double height) {
        this.left = left;
        this.bottom = bottom;
        this.width = width;
        this.height = height;
    }

    public PdfBounds(PdfBounds bounds) {
        this(bounds.left, bounds.bottom, bounds.width, bounds.height);
    }

    /**
     * @return bounds at the origin with no width or height
     */
    public static PdfBounds empty() {
        return new PdfBounds(0, 0, 0, 0);
    }

    public final double getLeft() {
        return left;
    }

    public final double getBottom() {
        return bottom;
    }

    public final double getWidth() {
        return width;
    }

    public final double getHeight() {
        return height;
    }

    /**
     * For example, bounds (10, 20, 100, 50) have right 110 and top 70.
     */
    public final double getRight() {
        return left + width;
    }

    public final double getTop() {
        return bottom + height;
    }

    /**
     * @return true when the bounds enclose no area
     */
    public boolean isEmpty() {
        // Only an exact zero counts. A negative width or height is not empty.
        return width == 0 || height == 0;
    }

    /**
     * @return true when the other bounds lie wholly inside (or on the edges of) these bounds; empty bounds (no
     *         area) are inside any
     */
    public boolean contains(PdfBounds other) {
        // An empty other is inside even when its corner lies far outside these bounds. Edges may
        // touch, so bounds contain themselves.
        return other.isEmpty() || other.left >= left && other.bottom >= bottom && other.getRight() <= getRight()
                && other.getTop() <= getTop();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PdfBounds)) {
            return false;
        }
        PdfBounds other = (PdfBounds) obj;
        // The coordinates are compared exactly, with no tolerance.
        return left == other.left && bottom == other.bottom && width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        return ((Double.hashCode(left) * 31 + Double.hashCode(bottom)) * 31 + Double.hashCode(width)) * 31
                + Double.hashCode(height);
    }

    @Override
    public String toString() {
        return "[" + left + ", " + bottom + ", " + width + ", " + height + "]";
    }
}
