/*
 * Turns text-surface calls into text operators on the page renderer's graphics. setFont registers
 * the font with the renderer to get its page-local name, which is selected and also stored in the
 * graphics state. The global name is kept so that text can be encoded and its characters reported.
 * The text point is written lazily, as a text matrix, before the first text after begin or after a
 * point change.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfTextRenderMode;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;

/**
 * The text surface that writes into a page renderer's content stream: text objects (BT ... ET), fonts by
 * their page-local names, the text matrix at each text point, and the text as the codes of its font.
 */
class ContentStreamTextSurface implements PdfTextSurface {
    private final ResourcePageRenderer pageContext;
    private PdfPoint textPoint = PdfPoint.empty();
    /**
     * False until the text matrix for the current point is written; begin resets it because BT
     * starts with an identity text matrix.
     */
    private boolean textPointWritten;
    private String fontName;

    public ContentStreamTextSurface(ResourcePageRenderer pageRenderer) {
        this.pageContext = pageRenderer;
    }

    @Override
    public void begin() {
        pageContext.getGraphics().beginText();
        textPointWritten = false;
    }

    @Override
    public void end() {
        pageContext.getGraphics().endText();
    }

    @Override
    public void setFont(String fontName, double fontSize, boolean unicode) {
        String localName = pageContext.referToFont(fontName, unicode);
        pageContext.getGState().setLocalFontName(localName);
        this.fontName = fontName;
        pageContext.getGraphics().setFont(localName, fontSize);
    }

    @Override
    public void setTextPoint(PdfPoint point) {
        textPoint = point;
        textPointWritten = false;
    }

    @Override
    public PdfPoint getTextPoint() {
        return textPoint;
    }

    @Override
    public void writeText(String text) {
        if (!textPointWritten) {
            pageContext.getGraphics().textTransform(PdfTransform.translate(textPoint.getX(), textPoint.getY()));
            textPointWritten = true;
        }
        // setFont must come first, since the global font named by fontName encodes the text.
        pageContext.reportGlobalCharactersUsed(fontName, text);
        pageContext.getGraphics().showText(pageContext.getGlobalResources().getFonts().get(fontName).encodeText(text));
    }

    @Override
    public void setHorizontalScaling(double scaling) {
        // Scaling is a fraction and the operator takes a percentage, so 0.9 becomes 90.
        pageContext.getGraphics().setTextHorizontalScalePercentage(scaling * 100);
    }

    @Override
    public void setWordSpacing(double spacing) {
        pageContext.getGraphics().setWordSpacing(spacing);
    }

    @Override
    public void setRenderMode(PdfTextRenderMode mode) {
        pageContext.getGraphics().setTextRenderingMode(mode.toMLTextRenderMode());
    }

    @Override
    public boolean textIsUnicode(String text) {
        for (int i = 0; i < text.length(); i++) {
            // Only chars past 0xff count: 'é' (0xe9) gives false and '€' (0x20ac) gives true.
            if (text.charAt(i) > 0xff) {
                return true;
            }
        }
        return false;
    }
}
