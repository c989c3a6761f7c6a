package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.io.Serializable;

/**
 * A piece of text in one style; once laid out, with the start of its baseline relative to the text point of
 * its box (the box's top left).
 */
public class StyledTextFragment implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String text;
    private final PdfTextStyle style;
    private final PdfPoint offset;

    /**
     * The offset is null for input pieces; TextAligner sets it when placing a fragment.
     */
    public StyledTextFragment(String text, PdfTextStyle style, PdfPoint offset) {
        this.text = text;
        this.style = style;
        this.offset = offset;
    }

    public final String getText() {
        return text;
    }

    public final PdfTextStyle getStyle() {
        return style;
    }

    /** @return the start of the baseline from the text point, or null before layout */
    public final PdfPoint getOffset() {
        return offset;
    }
}
