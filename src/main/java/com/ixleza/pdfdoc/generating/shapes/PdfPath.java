package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PathAction;
import com.ixleza.pdfdoc.generating.rendering.PdfFillMethod;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a PDF path object.  Paths are composed of polyline and Bezier curve (cubic spline)
 * segments and can be stroked and filled as well.
 */
public class PdfPath
    extends PdfBaseShape
{
    private ArrayList<PdfPathOperation> pathOperations;
    private PdfFillMethod fillMethod;
    private static final String[] MESSAGES;

    // Decodes the message strings when the class is loaded.
    static
    {
        String[] decoded = new String[5];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int stage = -1;
        outer:
        while (true)
        {
            int currentStage = stage;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int skipDecode;
            if (length == 1)
            {
                skipDecode = 0;
            }
            else
            {
                skipDecode = 1;
            }
            while (true)
            {
                if (skipDecode == 0)
                {
                    char[] current = buffer;
                    int slot = position;
                    while (true)
                    {
                        char c = current[slot];
                        int key;
                        switch (position % 5)
                        {
                            case 0:
                                key = 83;
                                break;
                            case 1:
                                key = 120;
                                break;
                            case 2:
                                key = 77;
                                break;
                            case 3:
                                key = 54;
                                break;
                            default:
                                key = 10;
                                break;
                        }
                        current[slot] = (char) (c ^ key);
                        position++;
                        if (limit != 0)
                        {
                            break;
                        }
                        current = buffer;
                        slot = limit;
                    }
                    skipDecode = 1;
                    continue;
                }
                if (limit <= position)
                {
                    String value = new String(buffer).intern();
                    switch (currentStage)
                    {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            stage = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            stage = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            stage = 3;
                            continue outer;
                        case 3:
                            target[index] = value;
                            MESSAGES = decoded;
                            break outer;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            stage = 0;
                            continue outer;
                    }
                }
                skipDecode = 0;
            }
        }
    }

    /**
     * Initializes a new instance of the {@link PdfPath} class with the given outline color,
     * width and fill color.
     * @param outlineColor The outline color.
     * @param width The outline width
     * @param fillColor The fill color.
     */
    public PdfPath(PdfColor outlineColor, double width, PdfColor fillColor)
    {
        super(outlineColor, width, fillColor);
        this.setPathOperations(new ArrayList<PdfPathOperation>());
        this.setFillMethod(PdfFillMethod.EVEN_ODD);
    }

    /**
     * Initializes a new instance of the {@link PdfPath} class with the given
     * outline color and width.  The filled color will be left as whatever is set through drawing, if anything.
     * @param outlineColor The outline color.
     * @param width The outline width.
     */
    public PdfPath(PdfColor outlineColor, double width)
    {
        super(outlineColor, width);
        this.setPathOperations(new ArrayList<PdfPathOperation>());
        this.setFillMethod(PdfFillMethod.EVEN_ODD);
    }

    /**
     * Initializes a new instance of the {@link PdfPath} class with the given
     * outline color.  The filled color will be left as whatever is set through drawing, if anything.
     * @param outlineColor The outline color.
     */
    public PdfPath(PdfColor outlineColor)
    {
        super(outlineColor);
        this.setPathOperations(new ArrayList<PdfPathOperation>());
        this.setFillMethod(PdfFillMethod.EVEN_ODD);
    }

    /**
     * Initializes a new instance of the {@link PdfPath} class with the properties of the given shape.
     * @param shape The shape whose base properties are copied.
     */
    public PdfPath(PdfBaseShape shape)
    {
        super(shape.getOutlineColor(), shape.getStyle().getWidth(), shape.getFillColor());
        this.setPathOperations(new ArrayList<PdfPathOperation>());
        shape.copyBaseShapePropertiesTo(this, false);
    }

    /**
     * Initializes a new instance of the {@link PdfPath} class with the given base path.
     * @param path The path to copy.
     */
    public PdfPath(PdfPath path)
    {
        super(path);
        this.pathOperations = new ArrayList<PdfPathOperation>();
        this.pathOperations.addAll(path.pathOperations);
        this.fillMethod = path.fillMethod;
    }

    /**
     * Initializes a new instance of the {@link PdfPath} class.
     * The outline color will be set to black and the fill color will be left as whatever is set
     * through drawing, if anything.
     */
    public PdfPath()
    {
        this(PdfColorFactory.fromGray(0.0));
    }

    /**
     * Gets the collection of path operations contained in this PathObject.
     * @return The collection of path operations contained in this PathObject.
     */
    public final ArrayList<PdfPathOperation> getPathOperations()
    {
        return pathOperations;
    }

    /**
     * Sets the collection of path operations contained in this PathObject.
     * @param pathOperations The collection of path operations contained in this PathObject.
     */
    @AtalaInternal
    public final void setPathOperations(ArrayList<PdfPathOperation> pathOperations)
    {
        this.pathOperations = pathOperations;
    }

    /**
     * Gets the fill method used to fill in the path.
     * @return The fill method used to fill in the path.
     */
    public final PdfFillMethod getFillMethod()
    {
        return fillMethod;
    }

    /**
     * Sets the fill method used to fill in the path.
     * @param fillMethod The fill method used to fill in the path.
     */
    public final void setFillMethod(PdfFillMethod fillMethod)
    {
        this.fillMethod = fillMethod;
    }

    /**
     * Adds a path operation that moves to start a new sub-path.
     * @param point The destination point.
     * @return A PathObject object that contains the result of this PathObject with the operation
     * performed.
     */
    public PdfPath moveTo(PdfPoint point)
    {
        if (point == null)
        {
            throw new IllegalArgumentException(MESSAGES[0]);
        }

        this.getPathOperations().add(PdfPathOperation.moveTo(point));
        return this;
    }

    /**
     * Adds a path operation that moves to start a new sub-path.
     * @param x The X-coordinate of the destination point.
     * @param y The Y-coordinate of the destination point.
     * @return A PathObject object that contains the result of this PathObject with the operation
     * performed.
     */
    public PdfPath moveTo(double x, double y)
    {
        return moveTo(new PdfPoint(x, y));
    }

    /**
     * Adds a path operation that appends a straight line to the last point.
     * @param point The destination point.
     * @return A PathObject object that contains the result of this PathObject with the operation
     * performed.
     */
    public PdfPath lineTo(PdfPoint point)
    {
        if (point == null)
        {
            throw new IllegalArgumentException(MESSAGES[4]);
        }

        this.getPathOperations().add(PdfPathOperation.lineTo(point));
        return this;
    }

    /**
     * Adds a path operation that appends a straight line to the last point.
     * @param x The X-coordinate of the destination point.
     * @param y The Y-coordinate of the destination point.
     * @return A PathObject object that contains the result of this PathObject with the operation
     * performed.
     */
    public PdfPath lineTo(double x, double y)
    {
        return lineTo(new PdfPoint(x, y));
    }

    /**
     * Adds a path operation that appends a Bezier curve to the last point.
     * @param controlPoint1 The first control point.
     * @param controlPoint2 The second control point.
     * @param destinationPoint The destination point.
     * @return A PathObject object that contains the result of this PathObject with the operation
     * performed.
     */
    public PdfPath curveTo(PdfPoint controlPoint1, PdfPoint controlPoint2, PdfPoint destinationPoint)
    {
        if (controlPoint1 == null)
        {
            throw new IllegalArgumentException(MESSAGES[3]);
        }
        if (controlPoint2 == null)
        {
            throw new IllegalArgumentException(MESSAGES[2]);
        }
        if (destinationPoint == null)
        {
            throw new IllegalArgumentException(MESSAGES[1]);
        }

        this.getPathOperations().add(PdfPathOperation.curveTo(controlPoint1, controlPoint2, destinationPoint));
        return this;
    }

    /**
     * Adds a path operation that appends a Bezier curve to the last point.
     * @param controlPoint1X The X-coordinate of the first control point.
     * @param controlPoint1Y The Y-coordinate of the first control point.
     * @param controlPoint2X The X-coordinate of the second control point.
     * @param controlPoint2Y The Y-coordinate of the second control point.
     * @param destinationPointX The X-coordinate of the destination point.
     * @param destinationPointY The Y-coordinate of the destination point.
     * @return A PathObject object that contains the result of this PathObject with the operation
     * performed.
     */
    public PdfPath curveTo(double controlPoint1X, double controlPoint1Y, double controlPoint2X,
                                    double controlPoint2Y, double destinationPointX, double destinationPointY)
    {
        this.getPathOperations().add(PdfPathOperation.curveTo(new PdfPoint(controlPoint1X, controlPoint1Y),
                                                             new PdfPoint(controlPoint2X,
                                                                         controlPoint2Y),
                                                             new PdfPoint(destinationPointX, destinationPointY)));
        return this;
    }

    /**
     * Closes the subpath by appending a straight line to the starting point of the path.
     * @return A PathObject object that contains the result of this PathObject with the operation
     * performed.
     */
    public PdfPath close()
    {
        this.getPathOperations().add(PdfPathOperation.close());
        return this;
    }

    /**
     * Draws the shape with the specified PdfPageRenderer
     * @param renderer the PdfPageRenderer being used to draw this object.
     */
    @Override
    protected void drawShape(PdfPageRenderer renderer)
    {
        renderer.getDrawingSurface().begin();
        renderer.getDrawingSurface().addPath(this.getPathOperations());

        // Stroke or Fill
        ShapeUtilities.conditionallyClipStrokeOrFill(renderer, getOutlineColor(), getFillColor(), getClip(),
                                                     getStyle(), getFillMethod());

        renderer.getDrawingSurface().end();
    }

    /**
     * Gets the PdfBounds that represents this path
     * @return the PdfBounds that represents this path
     */
    public PdfBounds getBounds()
    {
        double left = 0.0;
        double bottom = 0.0;
        double top = 0.0;
        double right = 0.0;
        boolean first = true;
        for (PdfPathOperation operation : this.getPathOperations())
        {
            if (operation.getAction() != PathAction.CLOSE)
            {
                double opLeft = minX(operation.getDestinationPoint(), operation.getPoints());
                double opRight = maxX(operation.getDestinationPoint(), operation.getPoints());
                double opBottom = minY(operation.getDestinationPoint(), operation.getPoints());
                double opTop = maxY(operation.getDestinationPoint(), operation.getPoints());

                if (first)
                {
                    left = opLeft;
                    right = opRight;
                    bottom = opBottom;
                    top = opTop;
                    first = false;
                }
                else
                {
                    left = Math.min(left, opLeft);
                    right = Math.max(right, opRight);
                    bottom = Math.min(bottom, opBottom);
                    top = Math.max(top, opTop);
                }
            }
        }

        return new PdfBounds(left, bottom, right - left, top - bottom);
    }

    /**
     * Calculates the minimum X coordinate in points
     */
    private static double minX(PdfPoint destinationPoint, List<PdfPoint> points)
    {
        return minCoordinate(destinationPoint, points, true);
    }

    /**
     * Calculates the maximum X coordinate in points
     */
    private static double maxX(PdfPoint destinationPoint, List<PdfPoint> points)
    {
        return maxCoordinate(destinationPoint, points, true);
    }

    /**
     * Calculates the minimum Y coordinate in points
     */
    private static double minY(PdfPoint destinationPoint, List<PdfPoint> points)
    {
        return minCoordinate(destinationPoint, points, false);
    }

    /**
     * Calculates the maximum Y coordinate in points
     */
    private static double maxY(PdfPoint destinationPoint, List<PdfPoint> points)
    {
        return maxCoordinate(destinationPoint, points, false);
    }

    /**
     * Finds the min for a list of points
     */
    private static double minCoordinate(PdfPoint destinationPoint, List<PdfPoint> points, boolean isX)
    {
        double result = isX ? destinationPoint.getX() : destinationPoint.getY();
        for (PdfPoint point : points)
        {
            double coordinate = isX ? point.getX() : point.getY();
            if (result > coordinate)
            {
                result = coordinate;
            }
        }
        return result;
    }

    /**
     * Finds the max for a list of points
     */
    private static double maxCoordinate(PdfPoint destinationPoint, List<PdfPoint> points, boolean isX)
    {
        double result = isX ? destinationPoint.getX() : destinationPoint.getY();
        for (PdfPoint point : points)
        {
            double coordinate = isX ? point.getX() : point.getY();
            if (result < coordinate)
            {
                result = coordinate;
            }
        }
        return result;
    }

    private static final long serialVersionUID = 1L;

    /**
     * Reads PdfPath.
     * @param in The stream to read from.
     * @throws ClassNotFoundException if class of a serialized object cannot be found.
     * @throws java.io.IOException
     */
    private void readObject(java.io.ObjectInputStream in)
            throws ClassNotFoundException, java.io.IOException
    {
        in.defaultReadObject();
    }

    /**
     * Writes PdfPath.
     * @param out The stream to write to.
     * @throws java.io.IOException
     */
    private void writeObject(java.io.ObjectOutputStream out)
            throws java.io.IOException
    {
        out.defaultWriteObject();
    }
}
