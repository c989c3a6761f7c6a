package com.ixleza.annotate;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * An annotation: a shape of the given size at a location, turned by its rotation (degrees, clockwise, about
 * its centre), mirrored about its centre and then moved by its transform.
 */
public abstract class AnnotationData implements Cloneable {

    /**
     * Location and transform are mutable, so getters and setters copy them and no caller can
     * change this annotation through them.
     */
    private Point2D location = new Point2D.Double();
    private double width;
    private double height;
    private double rotation;
    private AffineTransform transform = new AffineTransform();
    private boolean mirroredHorizontally;
    private boolean mirroredVertically;

    public Point2D getLocation() {
        return (Point2D)location.clone();
    }

    public void setLocation(Point2D location) {
        this.location = (Point2D)location.clone();
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getRotation() {
        return rotation;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public AffineTransform getTransform() {
        return new AffineTransform(transform);
    }

    public void setTransform(AffineTransform transform) {
        this.transform = new AffineTransform(transform);
    }

    public boolean isMirroredHorizontally() {
        return mirroredHorizontally;
    }

    public boolean isMirroredVertically() {
        return mirroredVertically;
    }

    /**
     * Sets whether the annotation is mirrored in that direction.
     */
    public void mirror(MirrorDirection direction, boolean mirrored) {
        // Any value other than HORIZONTAL, null included, sets the vertical flag.
        if(direction == MirrorDirection.HORIZONTAL) {
            mirroredHorizontally = mirrored;
        } else {
            mirroredVertically = mirrored;
        }
    }

    /**
     * @return the transform from the shape's own space (0, 0, width, height) to where the annotation is drawn
     */
    public AffineTransform getRenderTransform() {
        // Each call post-concatenates, so a shape point is mirrored first, then rotated about the
        // centre, then moved to the location, and last by the transform.
        AffineTransform xform = new AffineTransform(transform);
        xform.translate(location.getX(), location.getY());
        // Turns about the shape's centre; in y-down space a positive angle turns clockwise.
        xform.rotate(Math.toRadians(rotation), width / 2, height / 2);
        if(mirroredHorizontally) {
            // Maps x to width - x: with width 100, x = 10 lands on 90, so the shape stays on its
            // own box.
            xform.translate(width, 0);
            xform.scale(-1, 1);
        }
        if(mirroredVertically) {
            xform.translate(0, height);
            xform.scale(1, -1);
        }
        return xform;
    }

    /**
     * @return the smallest rectangle holding the annotation as it is drawn
     */
    public Rectangle2D getBounds() {
        // For a 100 by 100 annotation turned 45 degrees this is about 141.4 wide and high.
        return getRenderTransform().createTransformedShape(new Rectangle2D.Double(0, 0, width, height)).getBounds2D();
    }

    @Override
    public Object clone() {
        try {
            // The shallow copy would share the mutable location and transform, so both are
            // replaced; subclasses must copy their own mutable fields the same way.
            AnnotationData copy = (AnnotationData)super.clone();
            copy.location = (Point2D)location.clone();
            copy.transform = new AffineTransform(transform);
            return copy;
        } catch(CloneNotSupportedException ex) {
            // Cannot happen, as this class implements Cloneable.
            throw new AssertionError(ex);
        }
    }
}
