package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.ChannelColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.geometry.PdfTransform;

/**
 * What a page renderer knows of the content stream's graphics state, so that it writes only the
 * operators that change it. It starts as PDF's initial state: black in DeviceGray for stroking and
 * filling, the default line style and the identity transformation.
 */
public class GraphicsState {
    private ChannelColor fillColor;
    private ChannelColor strokeColor;
    private PdfLineStyle lineStyle;
    private PdfTransform ctm;
    private String localFontName;

    public GraphicsState() {
        fillColor = PdfColorFactory.fromGray(0);
        strokeColor = PdfColorFactory.fromGray(0);
        lineStyle = PdfLineStyle.getDefault();
        ctm = PdfTransform.identity();
    }

    public GraphicsState(GraphicsState state) {
        // A deep copy, so this state and the one copied from never share colors, line style or
        // transform. The font name is a String and is shared.
        fillColor = new ChannelColor(state.fillColor);
        strokeColor = new ChannelColor(state.strokeColor);
        lineStyle = new PdfLineStyle(state.lineStyle);
        ctm = new PdfTransform(state.ctm);
        localFontName = state.localFontName;
    }

    /**
     * Getters return the live objects: changing the returned line style or CTM changes this state
     * itself.
     */
    public final ChannelColor getFillColor() {
        return fillColor;
    }

    /**
     * Stores the given color as it is, without copying; the same holds for the other setters.
     */
    public final void setFillColor(ChannelColor fillColor) {
        this.fillColor = fillColor;
    }

    public final ChannelColor getStrokeColor() {
        return strokeColor;
    }

    public final void setStrokeColor(ChannelColor strokeColor) {
        this.strokeColor = strokeColor;
    }

    public final PdfLineStyle getLineStyle() {
        return lineStyle;
    }

    public final PdfTransform getCTM() {
        return ctm;
    }

    /**
     * @return the page-local name of the current font, or null before a font is set
     */
    public final String getLocalFontName() {
        return localFontName;
    }

    public final void setLocalFontName(String localFontName) {
        this.localFontName = localFontName;
    }
}
