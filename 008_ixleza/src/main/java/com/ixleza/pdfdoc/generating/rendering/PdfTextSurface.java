package com.ixleza.pdfdoc.generating.rendering;

/**
 * The text drawing operations of a page.
 */
public interface PdfTextSurface {
    /**
     * @return true when the text needs a font encoding of more than one byte per character
     */
    boolean textIsUnicode(String text);
}
