/*
 * Finishes a shape's built path on the page: clipping first when asked, then at most one painting
 * call, chosen by which of the two colours are non-null.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface;
import com.ixleza.pdfdoc.generating.rendering.PdfFillMethod;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;

/**
 * Paints the path a shape has built: clips with it when asked, then strokes and/or fills it with the
 * colours that are given.
 */
final class ShapeUtilities {

    private ShapeUtilities() {
    }

    static void conditionallyClipStrokeOrFill(PdfPageRenderer renderer, PdfColor outlineColor, PdfColor fillColor,
            boolean clip, PdfLineStyle style, PdfFillMethod fillMethod) {
        PdfDrawingSurface surface = renderer.getDrawingSurface();
        boolean paint = outlineColor != null || fillColor != null;
        if (clip) {
            // The second argument is true only when neither colour is given, that is, when no
            // painting call follows the clip.
            surface.clip(fillMethod, !paint);
        }
        // Both colours go through one combined call instead of a fill and a stroke; with both null
        // nothing is painted.
        if (outlineColor != null && fillColor != null) {
            surface.fillAndStroke(fillMethod, fillColor, style, outlineColor);
        } else if (outlineColor != null) {
            surface.stroke(style, outlineColor);
        } else if (fillColor != null) {
            surface.fill(fillMethod, fillColor);
        }
    }
}
