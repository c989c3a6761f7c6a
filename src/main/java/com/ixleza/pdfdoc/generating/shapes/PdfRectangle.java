package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfFillMethod;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.geometry.PdfBounds;

/**
 * Represents a PDF rectangle object.  A rectangle can be stroked and filled, which then is rendered as a path
 * (re operator).
 *
 */
public class PdfRectangle
        extends PdfBaseShape
{
    private static final long serialVersionUID = 1L;
    private PdfBounds bounds;
    private static final String[] MESSAGES;

    // Decodes the message strings when the class is loaded.
    static
    {
        String[] decoded = new String[2];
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
                                key = 57;
                                break;
                            case 1:
                                key = 39;
                                break;
                            case 2:
                                key = 75;
                                break;
                            case 3:
                                key = 44;
                                break;
                            default:
                                key = 95;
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
     * Initializes a new instance of the {@link PdfRectangle} class with the given bounds, outline color, width
     * and fill color.
     * @param bounds The bounds of the rectangle
     * @param outlineColor The outline color.
     * @param width The outline width.
     * @param fillColor The fill color.
     */
    public PdfRectangle(PdfBounds bounds, PdfColor outlineColor, double width, PdfColor fillColor)
    {
        super(outlineColor, width, fillColor);
        setBounds(bounds);
    }

    /**
     * Initializes a new instance of the {@link PdfRectangle} class with the given bounds, outline color,
     * and width.  The filled color will be left as whatever is set through drawing, if anything.
     * @param bounds The bounds of the rectangle.
     * @param outlineColor The outline color.
     * @param width The outline width.
     */
    public PdfRectangle(PdfBounds bounds, PdfColor outlineColor, double width)
    {
        super(outlineColor, width);
        setBounds(bounds);

        if (outlineColor == null)
        {
            throw new IllegalArgumentException(MESSAGES[0]);
        }
    }

    /**
     * Initializes a new instance of the {@link PdfRectangle} class with the given bounds, outline color.  The filled
     * color will be left as whatever is set through drawing, if anything.
     * @param bounds The bounds of the rectangle.
     * @param outlineColor The outline color.
     */
    public PdfRectangle(PdfBounds bounds, PdfColor outlineColor)
    {
        super(outlineColor);

        if (outlineColor == null)
        {
            throw new IllegalArgumentException(MESSAGES[1]);
        }

        setBounds(bounds);
    }

    /**
     * Initializes a new instance of the {@link PdfRectangle} class with the given base.
     * @param baseRectangle The rectangle to copy.
     */
    public PdfRectangle(PdfRectangle baseRectangle)
    {
        super(baseRectangle);
        this.setBounds(new PdfBounds(baseRectangle.getBounds()));
    }

    /**
     * Initializes a new instance of the {@link PdfRectangle} class.
     * The bounds will be empty and the outline color will be set to black.  The fill color
     * will be left as whatever is set through drawing, if anything.
     */
    public PdfRectangle()
    {
        this(PdfBounds.empty(), PdfColorFactory.fromGray(0.0));
    }

    /**
     * Gets the bounds of the rectangle
     * @return the bounds of the rectangle
     */
    public final PdfBounds getBounds()
    {
        return bounds;
    }

    /**
     * Sets the bounds of the rectangle.
     * @param bounds the bounds of the rectangle.
     */
    public final void setBounds(PdfBounds bounds)
    {
        this.bounds = bounds;
    }

    /**
     * Draws the shape with the specified PdfPageRenderer
     * @param renderer the PdfPageRenderer being used to draw this object.
     */
    @Override
    protected void drawShape(PdfPageRenderer renderer)
    {
        renderer.getDrawingSurface().begin();
        renderer.getDrawingSurface().addRect(this.getBounds());

        // Stroke or Fill
        ShapeUtilities.conditionallyClipStrokeOrFill(renderer, this.getOutlineColor(), this.getFillColor(),
                                                     this.getClip(), this.getStyle(), PdfFillMethod.NON_ZERO_WINDING);

        renderer.getDrawingSurface().end();
    }
}
