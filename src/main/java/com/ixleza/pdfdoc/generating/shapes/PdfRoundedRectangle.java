package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

/**
 * Represents a PDF rectangle with rounded corners.  It is drawn by drawing arcs at the corners.
 */
public class PdfRoundedRectangle
        extends PdfBaseShape
{
    private static final long serialVersionUID = 1L;
    private PdfBounds bounds;
    private double curveRadius;
    private static final String MESSAGE;

    // Decodes the message string when the class is loaded.
    static
    {
        char[] chars = "".toCharArray();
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
                            key = 77;
                            break;
                        case 1:
                            key = 52;
                            break;
                        case 2:
                            key = 10;
                            break;
                        case 3:
                            key = 9;
                            break;
                        default:
                            key = 91;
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
                MESSAGE = value;
                break;
            }
            skipDecode = 0;
        }
    }

    /**
     * Initializes a new instance of the {@link PdfRoundedRectangle} class with the given bounds, curve radius,
     * outline color and width.  The fill color will be left as whatever is set through drawing, if anything.
     * @param bounds The bounds of the rounded rectangle.
     * @param curveRadius The radius of the curves that circle the corners.
     * @param outlineColor The outline color.
     * @param width The outline width.
     */
    public PdfRoundedRectangle(PdfBounds bounds, double curveRadius, PdfColor outlineColor, double width)
    {
        this(bounds, curveRadius, null, outlineColor, width);
    }

    /**
     * Initializes a new instance of the {@link PdfRoundedRectangle} class with the given bounds, curve radius,
     * fill color, outline color and width.
     * @param bounds The bounds of the rounded rectangle.
     * @param curveRadius The radius of the curves that circle the corners.
     * @param fillColor The fill color.
     * @param outlineColor The outline color.
     * @param width The outline width.
     */
    public PdfRoundedRectangle(PdfBounds bounds, double curveRadius, PdfColor fillColor, PdfColor outlineColor,
                               double width)
    {
        super(outlineColor, width, fillColor);
        setBounds(bounds);
        setCurveRadius(curveRadius);
    }

    /**
     * Initializes a new instance of the {@link PdfRoundedRectangle} class with the given bounds, curve radius
     * and fill color.  The outline color will be left as whatever is set through drawing, if anything.
     * @param bounds The bounds of the rounded rectangle.
     * @param curveRadius The radius of the curves that circle the corners.
     * @param fillColor The fill color.
     */
    public PdfRoundedRectangle(PdfBounds bounds, double curveRadius, PdfColor fillColor)
    {
        this(bounds, curveRadius, fillColor, null, 1.0);
    }

    /**
     * Initializes a new instance of the {@link PdfRoundedRectangle} class with the given base.
     * @param baseRoundedRectangle The rounded rectangle to copy.
     */
    public PdfRoundedRectangle(PdfRoundedRectangle baseRoundedRectangle)
    {
        super(baseRoundedRectangle);
        this.bounds = new PdfBounds(baseRoundedRectangle.bounds);
        this.curveRadius = baseRoundedRectangle.curveRadius;
    }

    /**
     * Initializes a new instance of the {@link PdfRoundedRectangle} class.  The bounds will be empty and the
     * curve radius will be initialized to zero.  The fill color will be set to black and the outline color will
     * still be whatever is set through drawing, if anything.
     */
    public PdfRoundedRectangle()
    {
        this(PdfBounds.empty(), 0.0, PdfColorFactory.fromGray(0.0));
    }


    /**
     * Gets the bounds of the rounded rectangle.
     * @return The bounds of the rounded rectangle.
     */
    public final PdfBounds getBounds()
    {
        return bounds;
    }

    /**
     * Sets the bounds of the rounded rectangle.
     * @param bounds The bounds of the rounded rectangle.
     */
    public final void setBounds(PdfBounds bounds)
    {
        if (bounds == null)
        {
            throw new IllegalArgumentException(MESSAGE);
        }
        this.bounds = bounds;
    }

    /**
     * Gets the radius of the curves that circle the corners of the rectangle.
     * @return The radius of the curves that circle the corners of the rectangle.
     */
    public final double getCurveRadius()
    {
        return curveRadius;
    }

    /**
     * Sets the radius of the curves that circle the corners of the rectangle.
     * @param curveRadius The radius of the curves that circle the corners of the rectangle.
     */
    public final void setCurveRadius(double curveRadius)
    {
        this.curveRadius = curveRadius;
    }

    /**
     * Approximation constant for an ellipse.
     */
    private static final double CONTROL_POINT_RATIO = 0.5522847498;

    /**
     * Draws the shape with the specified PdfPageRenderer
     * @param renderer the PdfPageRenderer being used to draw this object.
     */
    @Override
    protected void drawShape(PdfPageRenderer renderer)
    {
        PdfPath path = new PdfPath(this);

        double controlPointerLength = CONTROL_POINT_RATIO * this.getCurveRadius();

        PdfPoint relative = new PdfPoint(this.getBounds().getLeft(), this.getBounds().getBottom());

        path.moveTo(new PdfPoint(0.0d, this.getCurveRadius()).plus(relative));
        path.lineTo(new PdfPoint(0.0d, this.getBounds().getHeight() - this.getCurveRadius()).plus(relative));
        path.curveTo(new PdfPoint(0.0d, this.getBounds().getHeight() - this.getCurveRadius() + controlPointerLength).plus(relative),
                     new PdfPoint(this.getCurveRadius() - controlPointerLength, this.getBounds().getHeight()).plus(relative),
                     new PdfPoint(this.getCurveRadius(), this.getBounds().getHeight()).plus(relative));
        path.lineTo(new PdfPoint(this.getBounds().getWidth() - this.getCurveRadius(), this.getBounds().getHeight()).plus(relative));
        path.curveTo(new PdfPoint(this.getBounds().getWidth() - this.getCurveRadius() + controlPointerLength,
                                       this.getBounds().getHeight()).plus(relative),
                     new PdfPoint(this.getBounds().getWidth(), this.getBounds().getHeight() - this.getCurveRadius() + controlPointerLength).plus(relative),
                     new PdfPoint(this.getBounds().getWidth(), this.getBounds().getHeight() - this.getCurveRadius()).plus(relative));
        path.lineTo(new PdfPoint(this.getBounds().getWidth(), this.getCurveRadius()).plus(relative));
        path.curveTo(new PdfPoint(this.getBounds().getWidth(), this.getCurveRadius() - controlPointerLength).plus(relative),
                     new PdfPoint(this.getBounds().getWidth() - this.getCurveRadius() + controlPointerLength, 0.0d).plus(relative),
                     new PdfPoint(this.getBounds().getWidth() - this.getCurveRadius(), 0.0d).plus(relative));
        path.lineTo(new PdfPoint(this.getCurveRadius(), 0.0d).plus(relative));
        path.curveTo(new PdfPoint(this.getCurveRadius() - controlPointerLength, 0.0d).plus(relative),
                     new PdfPoint(0.0d, this.getCurveRadius() - controlPointerLength).plus(relative),
            new PdfPoint(0.0d, this.getCurveRadius()).plus(relative));

        path.render(renderer);
    }
}
