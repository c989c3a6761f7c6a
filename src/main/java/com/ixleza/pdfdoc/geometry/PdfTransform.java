package com.ixleza.pdfdoc.geometry;

import java.io.Serializable;

/**
 * An affine transformation in PDF's matrix form [a b c d e f], which maps (x, y) to
 * (a x + c y + e, b x + d y + f).
 */
public class PdfTransform implements Serializable {
    private static final long serialVersionUID = 1L;
    private final double[] matrix;

    public PdfTransform(double a, double b, double c, double d, double e, double f) {
        matrix = new double[] { a, b, c, d, e, f };
    }

    public PdfTransform(PdfTransform transform) {
        // The array is cloned so the copy and the original change independently.
        matrix = transform.matrix.clone();
    }

    public static PdfTransform identity() {
        return new PdfTransform(1, 0, 0, 1, 0, 0);
    }

    public static PdfTransform translate(double x, double y) {
        return new PdfTransform(1, 0, 0, 1, x, y);
    }

    public static PdfTransform scale(double x, double y) {
        return new PdfTransform(x, 0, 0, y, 0, 0);
    }

    /**
     * @return the six matrix entries [a b c d e f]; changing them changes this transform
     */
    public final double[] getMatrix() {
        return matrix;
    }

    public boolean isIdentity() {
        // Exact comparison, so a product that only rounds to the identity is not reported as one.
        return matrix[0] == 1 && matrix[1] == 0 && matrix[2] == 0 && matrix[3] == 1 && matrix[4] == 0
                && matrix[5] == 0;
    }

    private double determinant() {
        return matrix[0] * matrix[3] - matrix[1] * matrix[2];
    }

    public boolean isInvertable() {
        return determinant() != 0;
    }

    /**
     * @return the transform that undoes this one
     */
    public PdfTransform getInverse() {
        // For example, scale(2, 4) inverts to (0.5, 0, 0, 0.25, 0, 0), and translate(5, 7) inverts
        // to translate(-5, -7).
        double det = determinant();
        if (det == 0) {
            throw new ArithmeticException("transform is not invertible");
        }
        double a = matrix[0], b = matrix[1], c = matrix[2], d = matrix[3], e = matrix[4], f = matrix[5];
        return new PdfTransform(d / det, -b / det, -c / det, a / det, (c * f - d * e) / det, (b * e - a * f) / det);
    }

    /**
     * Makes this transform apply the given one first and then itself, as PDF's cm operator does to the
     * current transformation matrix (the new CTM is transform x CTM).
     */
    public void concat(PdfTransform transform) {
        // For example, translate(10, 20) concatenated with scale(2, 2) maps (1, 1) to (12, 22): it
        // scales first, then translates.
        double[] t = transform.matrix;
        // The old entries are copied out first because the matrix is overwritten in place.
        double a = matrix[0], b = matrix[1], c = matrix[2], d = matrix[3], e = matrix[4], f = matrix[5];
        matrix[0] = t[0] * a + t[1] * c;
        matrix[1] = t[0] * b + t[1] * d;
        matrix[2] = t[2] * a + t[3] * c;
        matrix[3] = t[2] * b + t[3] * d;
        matrix[4] = t[4] * a + t[5] * c + e;
        matrix[5] = t[4] * b + t[5] * d + f;
    }

    public PdfPoint transform(PdfPoint point) {
        return new PdfPoint(matrix[0] * point.getX() + matrix[2] * point.getY() + matrix[4],
                matrix[1] * point.getX() + matrix[3] * point.getY() + matrix[5]);
    }

    @Override
    public String toString() {
        return java.util.Arrays.toString(matrix);
    }
}
