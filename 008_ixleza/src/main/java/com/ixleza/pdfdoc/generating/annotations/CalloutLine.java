package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.products.AtalaInternal;

/**
 * The line from a free-text annotation to the spot it points at (its CL entry).
 */
public abstract class CalloutLine {
    /**
     * @return the coordinates of the line's points, x then y of each
     */
    public abstract double[] toDoubleArray();

    /**
     * @return the line of two (four numbers) or three points (six numbers: start, knee, end); null for others
     */
    @AtalaInternal
    public static CalloutLine fromDoubleArray(double[] c) {
        if (c == null) {
            return null;
        }
        if (c.length == 4) {
            return new TwoPointCalloutLine(new PdfPoint(c[0], c[1]), new PdfPoint(c[2], c[3]));
        }
        if (c.length == 6) {
            return new ThreePointCalloutLine(new PdfPoint(c[0], c[1]), new PdfPoint(c[4], c[5]), new PdfPoint(c[2], c[3]));
        }
        return null;
    }
}
