/*
 * Renders a RectangleData into a 32-bit BGRA image sized to the shape's rotated bounds, then reads
 * the pixels back as ARGB through toBufferedImage. It checks the 3-pixel outline, the fill inside
 * it, transparent corners after rotation, and a 64 x 64 image when the height is zero.
 */
package com.ixleza.imaging.webcontrols.annotations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.annotate.AnnotationBrush;
import com.ixleza.annotate.AnnotationPen;
import com.ixleza.annotate.RectangleData;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.PixelFormat;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class WebAnnotationControllerTest {

    /**
     * Opaque red and opaque blue as ARGB; these values show that the Color objects built in
     * rectangle() take their alpha first.
     */
    private static final int PEN = 0xffff0000;
    private static final int FILL = 0xff0000ff;

    private static RectangleData rectangle(double rotation) {
        RectangleData data = new RectangleData();
        data.setLocation(new Point2D.Double(30, 40));
        data.setWidth(40);
        data.setHeight(20);
        data.setRotation(rotation);
        data.setOutline(new AnnotationPen(new Color(255, 255, 0, 0), 3));
        data.setFill(new AnnotationBrush(new Color(255, 0, 0, 255)));
        return data;
    }

    @Test
    void rectangleIsDrawnIntoAnImageOfItsSize() throws Exception {
        AtalaImage image = new WebAnnotationController().createAnnotationImage(rectangle(0));
        assertEquals(40, image.getWidth());
        assertEquals(20, image.getHeight());
        assertEquals(PixelFormat.PIXEL_32BPP_BGRA, image.getPixelFormat());
        BufferedImage pixels = image.toBufferedImage();
        // The 3-pixel pen lies inside the 40 x 20 bounds, covering columns 0 to 2 and 37 to 39 and
        // rows 0 to 2 and 17 to 19, so (2, 10) is outline and (3, 3) is fill.
        for (int[] p : new int[][] {{0, 0}, {39, 0}, {0, 19}, {39, 19}, {2, 10}, {37, 10}, {20, 2}, {20, 17}}) {
            assertEquals(PEN, pixels.getRGB(p[0], p[1]), p[0] + "," + p[1]);
        }
        for (int[] p : new int[][] {{3, 3}, {36, 16}, {20, 10}}) {
            assertEquals(FILL, pixels.getRGB(p[0], p[1]), p[0] + "," + p[1]);
        }
    }

    @Test
    void rotatedRectangleTurnsWithinItsBounds() throws Exception {
        BufferedImage pixels = new WebAnnotationController().createAnnotationImage(rectangle(90)).toBufferedImage();
        assertEquals(20, pixels.getWidth());
        assertEquals(40, pixels.getHeight());
        assertEquals(PEN, pixels.getRGB(0, 0));
        assertEquals(PEN, pixels.getRGB(19, 39));
        assertEquals(FILL, pixels.getRGB(10, 20));
        assertEquals(FILL, pixels.getRGB(3, 36));

        pixels = new WebAnnotationController().createAnnotationImage(rectangle(45)).toBufferedImage();
        // A 40 x 20 rectangle turned 45 degrees spans (40 + 20) * cos 45, about 42.4 pixels, each
        // way, giving a 42 x 42 image whose corners lie outside the shape.
        assertEquals(42, pixels.getWidth());
        assertEquals(42, pixels.getHeight());
        // Shifting the ARGB value right by 24 leaves its alpha byte, which is 0 where nothing was
        // drawn.
        assertEquals(0, pixels.getRGB(0, 0) >>> 24);
        assertEquals(0, pixels.getRGB(41, 41) >>> 24);
        assertEquals(FILL, pixels.getRGB(21, 21));
    }

    @Test
    void flatRectangleIsDrawnIntoTheFallbackSizeAtTheControllersScale() throws Exception {
        RectangleData flat = rectangle(0);
        flat.setHeight(0);
        AtalaImage image = new WebAnnotationController().createAnnotationImage(flat);
        // With zero height the image is 64 x 64 rather than 40 x 0.
        assertEquals(64, image.getWidth());
        assertEquals(64, image.getHeight());
        // under a pixel high: the fill still covers part of the first row
        flat.setHeight(0.4);
        BufferedImage pixels = new WebAnnotationController().createAnnotationImage(flat).toBufferedImage();
        assertEquals(64, pixels.getHeight());
        assertTrue((pixels.getRGB(20, 0) >>> 24) > 0);
    }
}
