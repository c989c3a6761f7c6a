package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfTextRenderMode;

/**
 * The base of the text shapes: the font (the name of a font among the document's resources) and size, the
 * horizontal scaling (1 for none), word spacing, alignment, and the rendering mode, which follows the fill
 * and outline colours given.
 */
public abstract class PdfBaseTextShape extends PdfBaseShape {
    private static final long serialVersionUID = 1L;
    private String fontName;
    private double fontSize;
    /**
     * A scaling of 1 means the text is not scaled horizontally.
     */
    private double horizontalScaling = 1;
    private double wordSpacing;
    /**
     * Without colours, this constructor's defaults are filled text with left alignment.
     */
    private PdfTextRenderMode renderMode = PdfTextRenderMode.FILL_TEXT;
    private PdfTextAlignment alignment = PdfTextAlignment.LEFT;

    protected PdfBaseTextShape(String fontName, double fontSize) {
        this.fontName = fontName;
        this.fontSize = fontSize;
    }

    /**
     * The text is filled when it has a fill colour, stroked when it has an outline colour, and invisible
     * when it has neither.
     */
    protected PdfBaseTextShape(String fontName, double fontSize, PdfColor fillColor, double wordSpacing,
            PdfColor outlineColor) {
        // Both colours are stored on the base shape with the default line width. The render mode
        // below follows them.
        super(outlineColor, PdfLineStyle.getDefault().getWidth(), fillColor);
        this.fontName = fontName;
        this.fontSize = fontSize;
        this.wordSpacing = wordSpacing;
        if (fillColor != null) {
            renderMode = outlineColor != null ? PdfTextRenderMode.FILL_THEN_STROKE_TEXT : PdfTextRenderMode.FILL_TEXT;
        } else {
            renderMode = outlineColor != null ? PdfTextRenderMode.STROKE_TEXT : PdfTextRenderMode.INVISIBLE_TEXT;
        }
    }

    protected PdfBaseTextShape(PdfBaseTextShape shape) {
        // Every base property is copied too, including the location.
        super(shape);
        fontName = shape.fontName;
        fontSize = shape.fontSize;
        horizontalScaling = shape.horizontalScaling;
        wordSpacing = shape.wordSpacing;
        renderMode = shape.renderMode;
        alignment = shape.alignment;
    }

    public final String getFontName() {
        return fontName;
    }

    public final double getFontSize() {
        return fontSize;
    }

    public final double getHorizontalScaling() {
        return horizontalScaling;
    }

    protected final void setHorizontalScaling(double horizontalScaling) {
        this.horizontalScaling = horizontalScaling;
    }

    public final double getWordSpacing() {
        return wordSpacing;
    }

    public final PdfTextRenderMode getRenderMode() {
        return renderMode;
    }

    public final PdfTextAlignment getAlignment() {
        return alignment;
    }

    public final void setAlignment(PdfTextAlignment alignment) {
        this.alignment = alignment;
    }

    /**
     * @return where text of the width starts, from the left of the available width, for the alignment; with
     *         no width available, right-aligned text ends and centred text is centred at the start point
     */
    protected double getTextStartOffset(double textWidth, double availableWidth) {
        // For example, text 40 wide in 100 starts at 60 when right-aligned and at 30 when centred.
        // A width narrower than the text gives a negative offset. With a width of 0, right-aligned
        // text ends at the start point.
        switch (alignment) {
            case RIGHT:
                return availableWidth - textWidth;
            case CENTER:
                return (availableWidth - textWidth) / 2;
            default:
                return 0;
        }
    }

    /**
     * @return the font resource of the name among the renderer's document resources
     * @throws IllegalArgumentException when the document has no such font
     */
    protected PdfFontResource getFontResource(PdfPageRenderer renderer, String name) {
        // Fonts are looked up among the document's resources, not the page's.
        PdfFontResource font = renderer.getGlobalResources().getFonts().get(name);
        if (font == null) {
            throw new IllegalArgumentException("No font resource named " + name);
        }
        return font;
    }
}
