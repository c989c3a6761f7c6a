package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfTextRenderMode;
import com.ixleza.pdfdoc.geometry.PdfPoint;

/**
 * The text drawing operations of a page. Text is drawn between {@link #begin} and {@link #end}, in the font
 * set last, starting at the text point.
 */
public interface PdfTextSurface {
    /**
     * Opens a text block. setFont, setTextPoint and writeText belong between begin and end.
     */
    void begin();

    /**
     * Closes the block that begin opened.
     */
    void end();

    /**
     * @param fontName the name of the font among the document's resources
     * @param unicode whether the text to draw needs more than one byte per character
     */
    void setFont(String fontName, double fontSize, boolean unicode);

    /**
     * Sets where the next text starts: the start of its baseline.
     */
    void setTextPoint(PdfPoint point);

    PdfPoint getTextPoint();

    /**
     * Draws the text from the text point.
     */
    void writeText(String text);

    /** @param scaling the horizontal scaling of glyphs, 1 for none */
    void setHorizontalScaling(double scaling);

    void setWordSpacing(double spacing);

    /**
     * The mode decides whether glyphs are filled, stroked or used as a clip.
     */
    void setRenderMode(PdfTextRenderMode mode);

    /**
     * @return true when the text needs a font encoding of more than one byte per character
     */
    boolean textIsUnicode(String text);
}
