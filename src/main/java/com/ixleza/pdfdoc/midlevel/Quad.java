/*
 * Stores a quadrilateral as four float corner points, built from a rectangle, from four points, or
 * from eight coordinates in an array. getBounds reduces the corners back to an axis-aligned
 * rectangle. Getters return the stored point objects and setters store the given ones, so a caller
 * and the quad can share point instances.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

@AtalaInternal
public class Quad {
    Point2D.Float p1;
    Point2D.Float p2;
    Point2D.Float p3;
    Point2D.Float p4;
    private static final String[] MESSAGES = {
            decode(""), decode(""), decode("")
    };

    /**
     * Messages are stored XOR-encoded and decoded once when the class loads.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // The key repeats in a cycle of five by character position, so character 7 uses the case 2
        // key; applying the same XOR again restores the input.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Min and max make negative sizes harmless: x=10, width=-4 gives minX=6 and maxX=10. Corners
     * run p1 (minX,minY), p2 (maxX,minY), p3 (maxX,maxY), p4 (minX,maxY).
     */
    public Quad(Rectangle2D.Float rect) {
        float minY = (float)Math.min(rect.getY(), rect.getY()+rect.getHeight());
        float maxY = (float)Math.max(rect.getY(), rect.getY()+rect.getHeight());
        float minX = (float)Math.min(rect.getX(), rect.getX()+rect.getWidth());
        float maxX = (float)Math.max(rect.getX(), rect.getX()+rect.getWidth());
        p1 = new Point2D.Float(minX, minY);
        p2 = new Point2D.Float(maxX, minY);
        p3 = new Point2D.Float(maxX, maxY);
        p4 = new Point2D.Float(minX, maxY);
    }

    /**
     * The points are cloned, so later changes to the caller's objects do not move this quad; the
     * setters do not clone.
     */
    public Quad(Point2D.Float p1, Point2D.Float p2,
                Point2D.Float p3, Point2D.Float p4) {
        this.p1 = (Point2D.Float)p1.clone();
        this.p2 = (Point2D.Float)p2.clone();
        this.p3 = (Point2D.Float)p3.clone();
        this.p4 = (Point2D.Float)p4.clone();
    }

    /**
     * The array holds x,y pairs in the order p1 to p4 and must have exactly eight entries.
     */
    public Quad(float[] quad) {
        if (quad.length != 8) {
            throw new IllegalArgumentException(MESSAGES[1]);
        }
        p1 = new Point2D.Float(quad[0], quad[1]);
        p2 = new Point2D.Float(quad[2], quad[3]);
        p3 = new Point2D.Float(quad[4], quad[5]);
        p4 = new Point2D.Float(quad[6], quad[7]);
    }

    /**
     * Each double is narrowed to float, so precision beyond float range or digits is lost.
     */
    public Quad(double[] quad) {
        if (quad.length != 8) {
            throw new IllegalArgumentException(MESSAGES[0]);
        }
        p1 = new Point2D.Float((float)quad[0], (float)quad[1]);
        p2 = new Point2D.Float((float)quad[2], (float)quad[3]);
        p3 = new Point2D.Float((float)quad[4], (float)quad[5]);
        p4 = new Point2D.Float((float)quad[6], (float)quad[7]);
    }

    /**
     * Reads the eight values starting at offset: with length 16 and offset 8 it reads indices 8 to
     * 15, while length 15 with offset 8 fails the check.
     */
    public Quad(double[] quad, int offset) {
        if (quad.length < offset + 8) {
            throw new IllegalArgumentException(MESSAGES[2]);
        }
        p1 = new Point2D.Float((float)quad[offset + 0], (float)quad[offset + 1]);
        p2 = new Point2D.Float((float)quad[offset + 2], (float)quad[offset + 3]);
        p3 = new Point2D.Float((float)quad[offset + 4], (float)quad[offset + 5]);
        p4 = new Point2D.Float((float)quad[offset + 6], (float)quad[offset + 7]);
    }

    /**
     * Taking min and max over all four corners works for any corner order: (0,0), (4,1), (3,5),
     * (-1,3) give x=-1, y=0, width 5, height 5.
     */
    public Rectangle2D.Float getBounds() {
        float minX = (float)Math.min(Math.min(p1.getX(), p2.getX()),
                                     Math.min(p3.getX(), p4.getX()));
        float minY = (float)Math.min(Math.min(p1.getY(), p2.getY()),
                                     Math.min(p3.getY(), p4.getY()));
        float maxX = (float)Math.max(Math.max(p1.getX(), p2.getX()),
                                     Math.max(p3.getX(), p4.getX()));
        float maxY = (float)Math.max(Math.max(p1.getY(), p2.getY()),
                                     Math.max(p3.getY(), p4.getY()));
        return new Rectangle2D.Float(minX, minY, maxX-minX, maxY-minY);
    }

    /**
     * Returns the stored point itself, so changing it changes this quad and its bounds.
     */
    public final Point2D.Float getP1() {
        return p1;
    }
    public final void setP1(Point2D.Float p1) {
        this.p1 = p1;
    }
    public final Point2D.Float getP2() {
        return p2;
    }
    public final void setP2(Point2D.Float p2) {
        this.p2 = p2;
    }
    public final Point2D.Float getP3() {
        return p3;
    }
    public final void setP3(Point2D.Float p3) {
        this.p3 = p3;
    }
    public final Point2D.Float getP4() {
        return p4;
    }
    public final void setP4(Point2D.Float p4) {
        this.p4 = p4;
    }
}
