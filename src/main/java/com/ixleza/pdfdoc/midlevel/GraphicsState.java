/*
 * Tracks the state that a content stream's operators change, with TextState nested inside it for
 * the text operators. The copy constructor makes a deep copy of the transform, both colour arrays
 * and the text state, so a saved copy does not change when the live state does. The getters hand
 * out the stored objects themselves, and the colour setters keep the given arrays without copying
 * them.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.products.AtalaInternal;

/**
 * The graphics state that a content stream's operators set: the transformation, the colours with their
 * colour spaces and the text state. It starts as PDF's initial state (black in DeviceGray).
 */
@AtalaInternal
public class GraphicsState {
    private PdfTransform ctm;
    private double[] fillColor;
    private ColorSpaceType fillColorSpace;
    private double[] strokeColor;
    private ColorSpaceType strokeColorSpace;
    /**
     * Final: the text state object lives as long as this state and is changed only through its
     * setters.
     */
    private final TextState textState;

    public GraphicsState() {
        ctm = PdfTransform.identity();
        fillColor = new double[] { 0 };
        fillColorSpace = ColorSpaceType.DEVICE_GRAY;
        strokeColor = new double[] { 0 };
        strokeColorSpace = ColorSpaceType.DEVICE_GRAY;
        textState = new TextState();
    }

    public GraphicsState(GraphicsState state) {
        ctm = new PdfTransform(state.ctm);
        fillColor = state.fillColor.clone();
        fillColorSpace = state.fillColorSpace;
        strokeColor = state.strokeColor.clone();
        strokeColorSpace = state.strokeColorSpace;
        textState = new TextState(state.textState);
    }

    /**
     * Returns the live transform, so changing it changes this state's CTM.
     */
    public final PdfTransform getCTM() {
        return ctm;
    }

    public final double[] getFillColor() {
        return fillColor;
    }

    public final ColorSpaceType getFillColorSpace() {
        return fillColorSpace;
    }

    /**
     * The space and the channels are set together so they stay a matching pair; the varargs array
     * itself is stored, so an array the caller passes directly stays shared.
     */
    public final void setFillColor(ColorSpaceType colorSpace, double... channels) {
        fillColorSpace = colorSpace;
        fillColor = channels;
    }

    public final double[] getStrokeColor() {
        return strokeColor;
    }

    public final ColorSpaceType getStrokeColorSpace() {
        return strokeColorSpace;
    }

    public final void setStrokeColor(ColorSpaceType colorSpace, double... channels) {
        strokeColorSpace = colorSpace;
        strokeColor = channels;
    }

    public final TextState getTextState() {
        return textState;
    }

    /**
     * The text state: text matrix, character and word spacing, horizontal scaling (percent), leading, font
     * and size, rendering mode and rise.
     */
    public static class TextState {
        private PdfTransform tm = PdfTransform.identity();
        private double tc;
        private double tw;
        /**
         * Horizontal scaling is a percentage, so 100 means glyphs keep their width; the other
         * numbers start at 0.
         */
        private double th = 100;
        private double tl;
        private PdfName2 tf;
        private double tfs;
        private int tMode;
        private double tRise;

        public TextState() {
        }

        public TextState(TextState state) {
            // The text matrix is copied into a new transform, while the font name below is shared
            // by reference.
            tm = new PdfTransform(state.tm);
            tc = state.tc;
            tw = state.tw;
            th = state.th;
            tl = state.tl;
            tf = state.tf;
            tfs = state.tfs;
            tMode = state.tMode;
            tRise = state.tRise;
        }

        public final PdfTransform getTm() {
            return tm;
        }

        public final void setTm(PdfTransform tm) {
            this.tm = tm;
        }

        public final double getTc() {
            return tc;
        }

        public final void setTc(double tc) {
            this.tc = tc;
        }

        public final double getTw() {
            return tw;
        }

        public final void setTw(double tw) {
            this.tw = tw;
        }

        public final double getTh() {
            return th;
        }

        public final void setTh(double th) {
            this.th = th;
        }

        public final double getTl() {
            return tl;
        }

        public final void setTl(double tl) {
            this.tl = tl;
        }

        /** @return the name of the font resource, or null before a font is set */
        public final PdfName2 getTf() {
            return tf;
        }

        public final double getTfs() {
            return tfs;
        }

        /**
         * Font and size are set together because the Tf operator gives both; before the first call
         * tf is null and tfs is 0.
         */
        public final void setFont(PdfName2 tf, double tfs) {
            this.tf = tf;
            this.tfs = tfs;
        }

        public final int getTMode() {
            return tMode;
        }

        public final void setTMode(int tMode) {
            this.tMode = tMode;
        }

        public final double getTRise() {
            return tRise;
        }

        public final void setTRise(double tRise) {
            this.tRise = tRise;
        }
    }
}
