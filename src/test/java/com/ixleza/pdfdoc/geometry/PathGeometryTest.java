/*
 * Builds one stroked path from three sources: a PathBuilder's operations, quadratic segments
 * appended both plainly and through a translation, and a Quad's corners. It then compares the
 * saved page's content stream with the expected operators. A second test checks the builder's
 * current-point and close rules, Quad's argument count, segment equality and a close segment's
 * missing destination.
 */
package com.ixleza.pdfdoc.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocumentTest;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.shapes.PdfPath;
import com.ixleza.pdfdoc.midlevel.PathBuilder;
import com.ixleza.pdfdoc.midlevel.Quad;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * PATH-GEOMETRY: a path built with PathBuilder, quadratic segments and a quad's corners, drawn on a page.
 */
class PathGeometryTest {

    @Test
    void builderSegmentsAndQuadMakeOnePathThatIsDrawn() {
        PathBuilder builder = new PathBuilder();
        builder.moveTo(99, 99);
        builder.moveTo(0, 0); // a move right after a move replaces it
        builder.lineTo(10, 0);
        builder.curveTo(15, 0, 20, 5, 20, 10);
        // After a curve the current point is the curve's end point, not one of its control points.
        assertEquals(new PdfPoint(20, 10), builder.getCurrentPoint());
        builder.closePath();
        // Closing moves the current point back to the start of the subpath, here (0, 0).
        assertEquals(new PdfPoint(0, 0), builder.getCurrentPoint());
        // There are four operations: the one move, the line, the curve and the close. Had the
        // first move been kept, the count would be five.
        assertEquals(4, builder.size());

        PdfPath path = new PdfPath(PdfColorFactory.fromGray(0), 1);
        path.getPathOperations().addAll(builder);
        // a quadratic segment becomes a cubic curve with control points 2/3 of the way to its control point
        PdfPathSegment.appendToPdfPath(path, Arrays.asList(PdfPathSegment.moveTo(30, 0),
                PdfPathSegment.curveTo(new PdfPoint(45, 30), new PdfPoint(60, 0))));
        // The same two segments are shifted by 50 in y and appended straight to the operation
        // list. So (30, 0) to (60, 0) becomes (30, 50) to (60, 50), with control points (40, 70)
        // and (50, 70).
        PdfPathSegment.appendToPdfPathWithTransform(path.getPathOperations(), PdfTransform.translate(0, 50),
                Arrays.asList(PdfPathSegment.moveTo(30, 0),
                        PdfPathSegment.curveTo(new PdfPoint(45, 30), new PdfPoint(60, 0))));
        // The eight numbers are four x, y corners. The bounds span x 60 to 90 and y 0 to 30, so x
        // is 60 and the height is 30.
        Quad quad = new Quad(new double[] { 70, 0, 90, 10, 80, 30, 60, 20 });
        assertEquals(60, quad.getBounds().getX(), 0);
        assertEquals(30, quad.getBounds().getHeight(), 0);
        Point2D.Float[] corners = { quad.getP1(), quad.getP2(), quad.getP3(), quad.getP4() };
        path.moveTo(corners[0].x, corners[0].y);
        for (int i = 1; i < 4; i++) {
            path.lineTo(corners[i].x, corners[i].y);
        }
        path.close();

        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 100, 100));
        page.getDrawingList().add(path);
        doc.getPages().add(page);
        String content = PdfGeneratedDocumentTest.streams(PdfGeneratedDocumentTest.save(doc, null)).get(0);
        // The quadratic from (30, 0) with control (45, 30) works out as follows: 2/3 of the way
        // gives (40, 20) and (50, 20). The black 1-point stroke writes no colour or width
        // operator, and the single S strokes every subpath.
        assertEquals("0 0 m\n10 0 l\n15 0 20 5 20 10 c\nh\n"
                + "30 0 m\n40 20 50 20 60 0 c\n"
                + "30 50 m\n40 70 50 70 60 50 c\n"
                + "70 0 m\n90 10 l\n80 30 l\n60 20 l\nh\n"
                + "S\n", content);
    }

    @Test
    void aLineOrCurveNeedsACurrentPointAndACloseFindsTheSubpathStart() {
        PathBuilder builder = new PathBuilder();
        assertThrows(PdfException.class, () -> builder.lineTo(1, 1));
        assertThrows(PdfException.class, () -> builder.curveTo(1, 1, 2, 2, 3, 3));
        builder.moveTo(5, 5);
        builder.lineTo(6, 6);
        builder.moveTo(7, 7);
        builder.lineTo(8, 9);
        builder.closePath();
        builder.closePath(); // a second close adds nothing
        // The close returns to (7, 7), the start of the second subpath, not to the first move at
        // (5, 5).
        assertEquals(new PdfPoint(7, 7), builder.getCurrentPoint());
        // Move, line, move, line and one close make five; the repeated close is not stored.
        assertEquals(5, builder.size());
        assertThrows(IllegalArgumentException.class, () -> new Quad(new double[7]));
        // segments built apart with the same action and points are one key of a set
        assertEquals(1, new HashSet<PdfPathSegment>(List.of(PdfPathSegment.lineTo(1, 2), PdfPathSegment.lineTo(1, 2))).size());
        PdfPathSegment close = PdfPathSegment.close();
        assertThrows(PdfException.class, close::getDestinationPoint);
    }
}
