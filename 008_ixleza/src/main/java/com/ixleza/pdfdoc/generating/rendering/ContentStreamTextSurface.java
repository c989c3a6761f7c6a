package com.ixleza.pdfdoc.generating.rendering;

/**
 * The text surface that writes into a page renderer's content stream.
 */
class ContentStreamTextSurface implements PdfTextSurface {
    private final ResourcePageRenderer pageContext;

    public ContentStreamTextSurface(ResourcePageRenderer pageRenderer) {
        this.pageContext = pageRenderer;
    }

    @Override
    public boolean textIsUnicode(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > 0xff) {
                return true;
            }
        }
        return false;
    }
}
