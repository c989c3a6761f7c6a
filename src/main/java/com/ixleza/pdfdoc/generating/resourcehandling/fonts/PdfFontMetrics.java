package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.geometry.PdfPoint;

/**
 * The metrics of a font in glyph space (thousandths of the font size): ascent above the baseline, descent
 * (negative, below it) and the leading added between lines; and the widths of its codes.
 */
public abstract class PdfFontMetrics {
    private final double ascent;
    private final double descent;
    private final double leading;
    private final EncodingMapper encodingMapper;

    protected PdfFontMetrics(double ascent, double descent, double leading, EncodingMapper encodingMapper) {
        this.ascent = ascent;
        this.descent = descent;
        this.leading = leading;
        this.encodingMapper = encodingMapper;
    }

    public final double getAscent() {
        return ascent;
    }

    public final double getDescent() {
        return descent;
    }

    public final double getLeading() {
        return leading;
    }

    public final EncodingMapper getEncodingMapper() {
        return encodingMapper;
    }

    /**
     * @return the distance between the baselines of two lines in the font size
     */
    public double getLineSpacing(double fontSize) {
        // Descent is negative, so subtracting it adds the depth. For example, ascent 718, descent
        // -207 and leading 0 at size 12 give (718 + 207) * 12 / 1000 = 11.1.
        return (ascent - descent + leading) * fontSize / 1000;
    }

    /**
     * @return the advance of the text in the font size: its width, and no vertical advance. Characters the
     *         font's encoding lacks are not drawn and take no room.
     */
    public PdfPoint measureText(double fontSize, String text) {
        // A fresh context per call, so no state from earlier text affects the measure.
        String codes = encodingMapper.mapUnicodeToPdfString(text, new FontStringContext());
        double width = 0;
        for (int i = 0; i < codes.length(); i++) {
            width += getCodeWidth(codes.charAt(i));
        }
        // Glyph space is thousandths of the size: a total width of 5000 at size 10 gives 50.
        return new PdfPoint(width * fontSize / 1000, 0);
    }

    /**
     * @return the width of the glyph of a code of the font's encoding, in glyph space
     */
    protected abstract double getCodeWidth(char pdfChar);
}
