/*
 * Models one step of a vector path as an action (move, line, quadratic curve or close) plus its
 * points, and turns lists of these steps into PdfPathOperation objects for output. The private
 * constructor is reached only through the static factories, so the point count follows the action:
 * one for MOVE and LINE, two (control then end) for CURVE, none for CLOSE. appendToPdfPath and
 * appendToPdfPathWithTransform walk segments in order and hand each one its predecessor, because a
 * curve's first cubic control point depends on where the previous segment ended.
 */
package com.ixleza.pdfdoc.geometry;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.rendering.PathAction;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.generating.shapes.PdfPath;
import com.ixleza.products.AtalaInternal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@AtalaInternal
public class PdfPathSegment implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Order matters here: for CURVE index 0 holds the quadratic control point and index 1 the end
     * point, which getDestinationPoint and the conversions rely on.
     */
    private List<PdfPoint> points;

    public final List<PdfPoint> getPoints() {
        return points;
    }

    private final void setPoints(List<PdfPoint> value) {
        points = value;
    }

    private PathAction action;

    public final PathAction getAction() {
        return action;
    }

    private final void setAction(PathAction value) {
        action = value;
    }

    /**
     * Copies the varargs into a new list sized to match; CLOSE passes no points and so gets an
     * empty list.
     */
    private PdfPathSegment(PathAction action, PdfPoint... points) {
        setAction(action);
        setPoints(new ArrayList<PdfPoint>(points.length));
        for (PdfPoint point : points) {
            getPoints().add(point);
        }
    }

    /**
     * Returns where the pen ends after this segment: the second point for CURVE and the only point
     * for MOVE and LINE. CLOSE carries no point, so it reaches the throw.
     */
    public PdfPoint getDestinationPoint() {
        try {
            if ((getAction() == PathAction.CURVE)) {
                return getPoints().get(1);
            }
            if (((getAction() == PathAction.LINE) || (getAction() == PathAction.MOVE))) {
                return getPoints().get(0);
            }
            throw new PdfException(lookupStrings[3]);
        } catch (PdfException ex) {
            throw ex;
        }
    }

    public static PdfPathSegment moveTo(PdfPoint point) {
        return new PdfPathSegment(PathAction.MOVE, point);
    }

    public static PdfPathSegment moveTo(double x, double y) {
        return new PdfPathSegment(PathAction.MOVE, new PdfPoint(x, y));
    }

    public static PdfPathSegment lineTo(PdfPoint point) {
        return new PdfPathSegment(PathAction.LINE, point);
    }

    public static PdfPathSegment lineTo(double x, double y) {
        return new PdfPathSegment(PathAction.LINE, new PdfPoint(x, y));
    }

    public static PdfPathSegment close() {
        return new PdfPathSegment(PathAction.CLOSE);
    }

    /**
     * The single quadratic control point is stored as given and only turned into two cubic control
     * points when toPdfPathOperation runs.
     */
    public static PdfPathSegment curveTo(PdfPoint controlPoint, PdfPoint end) {
        return new PdfPathSegment(PathAction.CURVE, controlPoint, end);
    }

    @Override
    public String toString() {
        // Output is the table prefix, then each point formatted from its x and y with the table's
        // pattern, then the action name.
        StringBuilder result = new StringBuilder();
        result.append(lookupStrings[4]);
        for (PdfPoint point : getPoints()) {
            result.append(String.format(lookupStrings[5], point.getX(), point.getY()));
        }
        result.append(getAction());

        return result.toString();
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only when the actions match, the point lists have the same length and every index
        // has exactly equal x and y, with no tolerance.
        PdfPathSegment other = TypeCast.as(obj, PdfPathSegment.class);
        try {
            if ((other == null)) {
                return false;
            }
            if ((other.getAction() != getAction())) {
                return false;
            }
            if ((other.getPoints().size() != getPoints().size())) {
                return false;
            }
            for (int i = 0; (i < getPoints().size()); i++) {
                try {
                    if (((other.getPoints().get(i).getX() != getPoints().get(i).getX()) || (other.getPoints().get(i).getY() != getPoints().get(i).getY()))) {
                        return false;
                    }
                } catch (PdfException ex) {
                    throw ex;
                }
            }

            return true;
        } catch (PdfException ex) {
            throw ex;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(getAction(), getPoints());
    }

    /**
     * Both cubic control points come from one rule, two thirds of the way from an end point toward
     * the single quadratic control point; for example node (0,0) and control (3,6) give (2,4).
     */
    private static PdfPoint controlPoint(PdfPoint nodePoint, PdfPoint controlPoint) {
        PdfLerpPoint lerped = PdfLerpPoint.lerp(nodePoint.getX(), nodePoint.getY(), controlPoint.getX(), controlPoint.getY(), 0.6666666666666666);
        return new PdfPoint(lerped.getX(), lerped.getY());
    }

    /**
     * Other actions ignore previousSegment, but CURVE needs a non-null predecessor whose action
     * has a destination point, since its first cubic control point is derived from that point.
     */
    public PdfPathOperation toPdfPathOperation(PdfPathSegment previousSegment) {
        try {
            switch (getAction()) {
                case MOVE:
                    return PdfPathOperation.moveTo(getPoints().get(0));
                case LINE:
                    return PdfPathOperation.lineTo(getPoints().get(0));
                case CURVE:
                    // Example: predecessor ending at (0,0), control (3,3) and end (6,0) give cubic
                    // controls (2,2) and (4,2) with end (6,0).
                    return PdfPathOperation.curveTo(controlPoint(previousSegment.getDestinationPoint(), getPoints().get(0)), controlPoint(getPoints().get(1), getPoints().get(0)), getPoints().get(1));
                case CLOSE:
                    return PdfPathOperation.close();
                default:
                    break;
            }
            throw new PdfException(lookupStrings[0] + getAction().toString());
        } catch (PdfException ex) {
            throw ex;
        }
    }

    /**
     * Same mapping, but every output point passes through coordinateTransform; for CURVE the cubic
     * control points are derived in the segment's own coordinates first and transformed
     * afterwards.
     */
    public PdfPathOperation toPdfPathOperation(PdfPathSegment previousSegment, PdfTransform coordinateTransform) {
        try {
            switch (getAction()) {
                case MOVE:
                    return PdfPathOperation.moveTo(coordinateTransform.transform(getPoints().get(0)));
                case LINE:
                    return PdfPathOperation.lineTo(coordinateTransform.transform(getPoints().get(0)));
                case CURVE:
                    return PdfPathOperation.curveTo(coordinateTransform.transform(controlPoint(previousSegment.getDestinationPoint(), getPoints().get(0))), coordinateTransform.transform(controlPoint(getPoints().get(1), getPoints().get(0))), coordinateTransform.transform(getPoints().get(1)));
                case CLOSE:
                    return PdfPathOperation.close();
                default:
                    break;
            }
            throw new PdfException(lookupStrings[2] + getAction().toString());
        } catch (PdfException ex) {
            throw ex;
        }
    }

    /**
     * Adds one operation per segment to the path's list in iteration order and returns the same
     * path object; lastSegment starts as null, so a CURVE cannot come first.
     */
    public static PdfPath appendToPdfPath(PdfPath path, Iterable<PdfPathSegment> segments) {
        PdfPathSegment lastSegment = null;
        for (PdfPathSegment segment : segments) {
            path.getPathOperations().add(segment.toPdfPathOperation(lastSegment));
            // Updated only after conversion so the next segment sees this one as its predecessor.
            lastSegment = segment;
        }

        return path;
    }

    /**
     * Writes into and returns the list passed in, with each point transformed.
     */
    public static ArrayList<PdfPathOperation> appendToPdfPathWithTransform(ArrayList<PdfPathOperation> pathOperations, PdfTransform coordinateTransform, Iterable<PdfPathSegment> segments) {
        PdfPathSegment lastSegment = null;
        for (PdfPathSegment segment : segments) {
            pathOperations.add(segment.toPdfPathOperation(lastSegment, coordinateTransform));
            lastSegment = segment;
        }

        return pathOperations;
    }

    /**
     * Builds a new segment from transformed stored points; a CURVE's quadratic control point is
     * transformed directly, with no cubic conversion. CLOSE has no points, so the same instance is
     * returned.
     */
    public PdfPathSegment transform(PdfTransform coordinateTransform) {
        try {
            switch (getAction()) {
                case MOVE:
                    return moveTo(coordinateTransform.transform(getPoints().get(0)));
                case LINE:
                    return lineTo(coordinateTransform.transform(getPoints().get(0)));
                case CURVE:
                    return curveTo(coordinateTransform.transform(getPoints().get(0)), coordinateTransform.transform(getPoints().get(1)));
                case CLOSE:
                    return this;
                default:
                    break;
            }
            throw new PdfException(lookupStrings[1] + getAction().toString());
        } catch (PdfException ex) {
            throw ex;
        }
    }

    /**
     * Six entries filled by the static initializer: indexes 0 and 2 prefix the errors in
     * toPdfPathOperation, 1 in transform, 3 is the getDestinationPoint message, and 4 and 5 are
     * used by toString.
     */
    private static final String[] lookupStrings;

    // Decodes the obfuscated string table.
    static {
        // workingMode starts at -1, so the first pass takes the default branch and fills slot 0;
        // modes 0 to 4 then fill slots 1 to 5 in turn, and the labelled break ends the loop after
        // slot 5. Each character is XORed with a key chosen by its index modulo 5, and the inner
        // loop ends with an unconditional break, so each pass handles one slot.
        final String[] strings = new String[6];
        String workingString = "";
        int workingMode = -1;
        decoding:
        do {
            final int mode = workingMode;
            final char[] chars = workingString.toCharArray();
            final int length = chars.length;
            int index = 0;
            boolean decode = (length > 0);
            do {
                if (decode) {
                    do {
                        switch (index % 5) {
                            case 0:
                                chars[index] ^= 'O';
                                break;
                            case 1:
                                chars[index] ^= 'E';
                                break;
                            case 2:
                                chars[index] ^= 19;
                                break;
                            case 4:
                                chars[index] ^= 'g';
                                break;
                            case 3:
                                chars[index] ^= '!';
                                break;
                        }
                        decode = (++index < length);
                    } while (decode);
                }
                final String decoded = new String(chars).intern();
                switch (mode) {
                    case 0:
                        strings[1] = decoded;
                        workingString = "";
                        workingMode = 1;
                        break;
                    case 1:
                        strings[2] = decoded;
                        workingString = "";
                        workingMode = 2;
                        break;
                    case 2:
                        strings[3] = decoded;
                        workingString = "";
                        workingMode = 3;
                        break;
                    case 3:
                        strings[4] = decoded;
                        workingString = "";
                        workingMode = 4;
                        break;
                    case 4:
                        strings[5] = decoded;
                        break decoding;
                    default:
                        strings[0] = decoded;
                        workingString = "";
                        workingMode = 0;
                        break;
                }
                break;
            } while (true);
        } while (true);
        lookupStrings = strings;
    }
}
