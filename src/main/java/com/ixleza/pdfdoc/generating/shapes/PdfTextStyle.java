/*
 * Holds the settings for drawing a run of text, with defaults for all but the font name; layout
 * measures text with these settings, and the text renderer writes a setting to the page only where
 * it differs from the style in effect before. Every setter changes the instance in place, so a
 * style shared by several pieces changes for all of them.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfTextRenderMode;

import java.io.Serializable;

/**
 * How a piece of text is drawn: font (a document font resource name) and size, fill and outline colours
 * (null leaves the page's colour), horizontal scaling (1 for none), rendering mode and word spacing.
 */
public class PdfTextStyle implements Serializable {
    private static final long serialVersionUID = 1L;
    private String fontName;
    /**
     * Defaults to 12; layout divides font metrics by 1000 and multiplies them by this size.
     */
    private double fontSize = 12;
    private PdfColor fontColor;
    private PdfColor outlineColor;
    /**
     * The default of 1 leaves glyph widths as measured; layout multiplies measured widths by this
     * factor.
     */
    private double horizontalScale = 1;
    private PdfTextRenderMode textRenderMode = PdfTextRenderMode.FILL_TEXT;
    private double wordSpace;

    public PdfTextStyle(String fontName) {
        this.fontName = fontName;
    }

    /**
     * Copies each field, so later setter calls on either style leave the other as it was; the
     * colour objects themselves are shared.
     */
    public PdfTextStyle(PdfTextStyle style) {
        fontName = style.fontName;
        fontSize = style.fontSize;
        fontColor = style.fontColor;
        outlineColor = style.outlineColor;
        horizontalScale = style.horizontalScale;
        textRenderMode = style.textRenderMode;
        wordSpace = style.wordSpace;
    }

    public final String getFontName() {
        return fontName;
    }

    public final void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public final double getFontSize() {
        return fontSize;
    }

    public final void setFontSize(double fontSize) {
        this.fontSize = fontSize;
    }

    public final PdfColor getFontColor() {
        return fontColor;
    }

    public final void setFontColor(PdfColor fontColor) {
        this.fontColor = fontColor;
    }

    public final PdfColor getOutlineColor() {
        return outlineColor;
    }

    public final void setOutlineColor(PdfColor outlineColor) {
        this.outlineColor = outlineColor;
    }

    public final double getHorizontalScale() {
        return horizontalScale;
    }

    public final void setHorizontalScale(double horizontalScale) {
        this.horizontalScale = horizontalScale;
    }

    public final PdfTextRenderMode getTextRenderMode() {
        return textRenderMode;
    }

    public final void setTextRenderMode(PdfTextRenderMode textRenderMode) {
        this.textRenderMode = textRenderMode;
    }

    public final double getWordSpace() {
        return wordSpace;
    }

    public final void setWordSpace(double wordSpace) {
        this.wordSpace = wordSpace;
    }
}
