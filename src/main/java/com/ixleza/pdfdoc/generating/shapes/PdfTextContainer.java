package com.ixleza.pdfdoc.generating.shapes;

/**
 * A shape that draws a text.
 */
public interface PdfTextContainer {
    /**
     * Lets callers read or replace a shape's text without knowing its type.
     */
    String getText();

    void setText(String text);
}
