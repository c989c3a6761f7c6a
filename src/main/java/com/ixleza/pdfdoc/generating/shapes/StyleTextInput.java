package com.ixleza.pdfdoc.generating.shapes;

import java.util.ArrayList;
import java.util.List;

/**
 * Text to lay out: pieces of text, each in its style, and line breaks. Text added without a style takes
 * the style of the text before it.
 */
public class StyleTextInput {
    private final String fontName;
    private final ArrayList<StyledTextFragment> pieces = new ArrayList<StyledTextFragment>();
    /**
     * This is the last style given. addText(text) reuses the same instance, so changes to it
     * affect every piece sharing it.
     */
    private PdfTextStyle currentStyle;

    /**
     * @param fontName the font of the text when no style is given
     * @param style the style of the text, or null for the font in its default style
     */
    public StyleTextInput(String fontName, String text, PdfTextStyle style) {
        this.fontName = fontName;
        // The first piece is always added here, so currentStyle is set before any addText(text)
        // call.
        addText(text, style != null ? style : new PdfTextStyle(fontName));
    }

    public void addText(String text) {
        addText(text, currentStyle);
    }

    public void addText(String text, PdfTextStyle style) {
        // An empty string is allowed; null text or style is not.
        if (text == null || style == null) {
            throw new IllegalArgumentException("text and style are required");
        }
        currentStyle = style;
        pieces.add(new StyledTextFragment(text, style, null));
    }

    public void addLineBreak() {
        // A null piece marks a line break.
        pieces.add(null);
    }

    final String getFontName() {
        return fontName;
    }

    /**
     * @return the pieces in order, a line break as null
     */
    final List<StyledTextFragment> getPieces() {
        // This is the live list, not a copy.
        return pieces;
    }
}
