package com.ixleza.pdfdoc.geometry;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.pdfdoc.generating.shapes.PdfPath;
import org.junit.jupiter.api.Test;

class PdfGeometryTest {

    @Test
    void concatAppliesTheNewTransformFirstAndTheInverseUndoesIt() {
        PdfTransform ctm = PdfTransform.translate(100, 50);
        ctm.concat(PdfTransform.scale(2, 3));
        // as PDF's cm: the point is scaled, then moved
        assertEquals(new PdfPoint(102, 53), ctm.transform(new PdfPoint(1, 1)));
        assertArrayEquals(new double[] { 2, 0, 0, 3, 100, 50 }, ctm.getMatrix());

        PdfTransform skew = new PdfTransform(1, 0.5, -0.25, 2, 7, -3);
        PdfPoint p = new PdfPoint(3, -4);
        PdfPoint back = skew.getInverse().transform(skew.transform(p));
        assertEquals(3, back.getX(), 1e-12);
        assertEquals(-4, back.getY(), 1e-12);
        skew.concat(skew.getInverse());
        assertArrayEquals(PdfTransform.identity().getMatrix(), skew.getMatrix(), 1e-12);

        assertFalse(PdfTransform.scale(0, 1).isInvertable());
        assertTrue(PdfTransform.translate(0, 0).isIdentity());
        // the matrix is live: placing an image or template sets its origin there
        PdfTransform placed = PdfTransform.scale(10, 20);
        placed.getMatrix()[4] = 5;
        assertEquals(new PdfPoint(15, 20), placed.transform(new PdfPoint(1, 1)));
    }

    @Test
    void boundsContainmentAndEmptiness() {
        PdfBounds page = new PdfBounds(0, 0, 612, 792);
        assertEquals(792, page.getTop());
        assertTrue(page.contains(new PdfBounds(10, 10, 602, 782)));
        assertFalse(page.contains(new PdfBounds(10, 10, 603, 10)));
        assertFalse(page.contains(new PdfBounds(-1, 10, 5, 5)));
        assertTrue(PdfBounds.empty().isEmpty());
        assertFalse(page.isEmpty());
    }

    @Test
    void pathBoundsSpanTheDestinationAndControlPoints() {
        PdfPath path = new PdfPath();
        path.moveTo(10, 20).lineTo(50, 5).curveTo(new PdfPoint(60, 90), new PdfPoint(-5, 40), new PdfPoint(30, 30))
                .close();
        PdfBounds bounds = path.getBounds();
        assertEquals(new PdfBounds(-5, 5, 65, 85), bounds);
    }
}
