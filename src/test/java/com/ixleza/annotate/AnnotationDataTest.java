/*
 * Checks that mirroring a rectangle annotation flips its render transform about the shape's
 * centre, and that mirroring again with false undoes a flip while the bounds stay unchanged.
 */
package com.ixleza.annotate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.junit.jupiter.api.Test;

class AnnotationDataTest {

    private static RectangleData rectangle() {
        RectangleData data = new RectangleData();
        data.setLocation(new Point2D.Double(10, 20));
        data.setWidth(40);
        data.setHeight(20);
        return data;
    }

    /**
     * Maps the local origin through the render transform, so each flip shows where that corner
     * lands.
     */
    private static Point2D corner(AnnotationData data) {
        return data.getRenderTransform().transform(new Point2D.Double(0, 0), null);
    }

    @Test
    void mirroringFlipsAboutTheCentreAndCanBeUndone() {
        RectangleData data = rectangle();
        data.mirror(MirrorDirection.HORIZONTAL, true);
        // The x span is 10..50 with centre 30, so a horizontal flip moves the corner from 10 to
        // 50; the vertical flip then moves y from 20 to 40 about centre 30.
        assertEquals(new Point2D.Double(50, 20), corner(data));
        data.mirror(MirrorDirection.VERTICAL, true);
        assertEquals(new Point2D.Double(50, 40), corner(data));
        data.mirror(MirrorDirection.HORIZONTAL, false);
        assertEquals(new Point2D.Double(10, 40), corner(data));
        assertEquals(new Rectangle2D.Double(10, 20, 40, 20), data.getBounds());
    }
}
