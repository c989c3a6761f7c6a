package com.ixleza.ocr;

import java.awt.Rectangle;

/**
 * A recognised word and its bounds in the source image.
 */
public class OcrWord {

    private final String text;

    private final Rectangle bounds;

    /**
     * Neither argument is copied or checked, so the caller's Rectangle stays shared with this
     * word.
     */
    public OcrWord(String text, Rectangle bounds) {
        this.text = text;
        this.bounds = bounds;
    }

    public final String getText() {
        return this.text;
    }

    public final Rectangle getBounds() {
        return this.bounds;
    }
}
