package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Defines an operation in a drawing surface path. Contains an action and a list of parameters.
 */
public class PdfPathOperation implements Serializable {

    /**
     * The serialVersionUID for this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Required. A list of points applicable to the action.
     */
    private ArrayList<PdfPoint> points;

    /**
     * Required. The operation performed.
     */
    private PathAction action;

    private PdfPathOperation(PathAction action, PdfPoint... points) {
        this.action = action;
        this.points = new ArrayList<PdfPoint>(points.length);
        for (PdfPoint point : points) {
            this.points.add(point);
        }
    }

    /**
     * A list of points applicable to the action.
     */
    public final List<PdfPoint> getPoints() {
        return this.points;
    }

    /**
     * The operation performed.
     */
    public final PathAction getAction() {
        return this.action;
    }

    /**
     * The point that the current point is moved to as a result of this operation.
     */
    public final PdfPoint getDestinationPoint() {
        if (this.action == PathAction.CURVE) {
            return this.points.get(2);
        }
        return this.points.get(0);
    }

    /**
     * Returns a MOVE operation to the point specified.
     * 
     * @param point
     *            The point that the current point will be moved to.
     */
    public static PdfPathOperation moveTo(PdfPoint point) {
        return new PdfPathOperation(PathAction.MOVE, new PdfPoint(point));
    }

    /**
     * Returns a MOVE operation to the point specified.
     * 
     * @param x
     *            The X coordinate in user units of the point that the current point will be moved to.
     * @param y
     *            The Y coordinate in user units of the point that the current point will be moved to.
     */
    public static PdfPathOperation moveTo(double x, double y) {
        return new PdfPathOperation(PathAction.MOVE, new PdfPoint(x, y));
    }

    /**
     * Returns a LINE operation to the point specified.
     * 
     * @param point
     *            The point that the current point will be moved to.
     */
    public static PdfPathOperation lineTo(PdfPoint point) {
        return new PdfPathOperation(PathAction.LINE, new PdfPoint(point));
    }

    /**
     * Returns a LINE operation to the point specified.
     * 
     * @param x
     *            The X coordinate in user units of the point that the current point will be moved to.
     * @param y
     *            The Y coordinate in user units of the point that the current point will be moved to.
     */
    public static PdfPathOperation lineTo(double x, double y) {
        return new PdfPathOperation(PathAction.LINE, new PdfPoint(x, y));
    }

    /**
     * Returns a CLOSE operation.
     */
    public static PdfPathOperation close() {
        return new PdfPathOperation(PathAction.CLOSE);
    }

    /**
     * Returns a CURVE operation.
     * 
     * @param controlPoint1
     *            The first control point of the curve.
     * @param controlPoint2
     *            The second control point of the curve.
     * @param destinationPoint
     *            The destination point of the curve. This point is now the current point.
     */
    public static PdfPathOperation curveTo(PdfPoint controlPoint1,
            PdfPoint controlPoint2, PdfPoint destinationPoint) {
        return new PdfPathOperation(PathAction.CURVE, new PdfPoint(
                controlPoint1), new PdfPoint(controlPoint2),
                new PdfPoint(destinationPoint));
    }

    private static final String prefix;

    static {
        prefix = decode("");
    }

    // Strings are stored XOR-masked with a rotating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
            case 0:
                key = 23;
                break;
            case 1:
                key = 13;
                break;
            case 2:
                key = 48;
                break;
            case 3:
                key = 31;
                break;
            default:
                key = 33;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    @Override
    public String toString() {

        StringBuilder retVal = new StringBuilder();
        retVal.append(PdfPathOperation.prefix);
        for (PdfPoint point : points) {
            retVal.append(point.toString());
        }
        retVal.append(this.action.name());

        return retVal.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof PdfPathOperation)) {
            return false;
        }
        PdfPathOperation other = (PdfPathOperation) obj;
        if (this.action != other.action) {
            return false;
        }
        if (this.points.size() != other.points.size()) {
            return false;
        }
        for (int i = 0; i < this.points.size(); i++) {
            if (this.points.get(i).equals(other.points.get(i)) == false) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.action, this.points);
    }
}
