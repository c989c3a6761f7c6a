package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfTextSurface;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.List;

/**
 * Draws laid out text fragments from the text surface's text point, in one text object within a saved
 * graphics state. The font is set first and whenever it changes; colours, horizontal scaling, word spacing
 * and rendering mode are written where a fragment's style differs from the style before it (to begin with,
 * a style of the prior style's font name and size only).
 */
public class TextRenderer {
    private final List<StyledTextFragment> fragments;
    private final PdfTextStyle priorStyle;

    public TextRenderer(List<StyledTextFragment> fragments, PdfTextStyle priorStyle) {
        this.fragments = fragments;
        this.priorStyle = priorStyle;
    }

    public void run(PdfPageRenderer renderer) {
        // With no fragments, no graphics state or text object is written.
        if (fragments.isEmpty()) {
            return;
        }
        PdfTextSurface surface = renderer.getTextSurface();
        // Offsets are added to this point, and it is restored at the end because each fragment
        // moves the text point.
        PdfPoint origin = surface.getTextPoint();
        // Saving the graphics state keeps the per-fragment colours from leaking past this text.
        renderer.gSave();
        surface.begin();
        // Only the font name and size are taken from the prior style. Scaling, word spacing and
        // render mode start at PdfTextStyle defaults, so a style that differs from them is written
        // for the first fragment.
        PdfTextStyle applied = new PdfTextStyle(priorStyle.getFontName());
        applied.setFontSize(priorStyle.getFontSize());
        // The font is always set for the first fragment.
        boolean fontSet = false;
        for (StyledTextFragment fragment : fragments) {
            PdfTextStyle style = fragment.getStyle();
            if (!fontSet || !style.getFontName().equals(applied.getFontName())
                    || style.getFontSize() != applied.getFontSize()) {
                // The Unicode flag comes from the fragment that triggers the font change; later
                // fragments in the same font keep it.
                surface.setFont(style.getFontName(), style.getFontSize(), surface.textIsUnicode(fragment.getText()));
                fontSet = true;
            }
            // Colours are written whenever present, without comparing them to the previous style.
            if (style.getFontColor() != null) {
                renderer.applyFillColorToGraphics(style.getFontColor());
            }
            if (style.getOutlineColor() != null) {
                renderer.applyStrokeColorToGraphics(style.getOutlineColor());
            }
            if (style.getHorizontalScale() != applied.getHorizontalScale()) {
                surface.setHorizontalScaling(style.getHorizontalScale());
            }
            if (style.getWordSpace() != applied.getWordSpace()) {
                surface.setWordSpacing(style.getWordSpace());
            }
            if (style.getTextRenderMode() != applied.getTextRenderMode()) {
                surface.setRenderMode(style.getTextRenderMode());
            }
            // The next fragment is compared against this one.
            applied = style;
            surface.setTextPoint(origin.plus(fragment.getOffset()));
            surface.writeText(fragment.getText());
        }
        surface.end();
        renderer.gRestore();
        surface.setTextPoint(origin);
    }
}
