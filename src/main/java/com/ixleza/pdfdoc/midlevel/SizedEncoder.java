package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A byte sink that encodes 1-bit rows of the set size with CCITT Group 4 (CCITTFaxDecode, K -1), 0 bits
 * coded black.
 */
@AtalaInternal
public class SizedEncoder extends PlainEncoder {
    private int width;
    private int height;

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    /**
     * The anonymous factory reads this encoder's current width and height fields on each call
     * rather than copying them here. If the setters are never called, both are 0.
     */
    @Override
    protected OutputStream makeEncoder(OutputStream target) throws IOException {
        return new CodecFactoryImpl() {
            @Override
            protected int getWidth() {
                return width;
            }

            @Override
            protected int getHeight() {
                return height;
            }
        }.getEncoder(FilterName.CCITT_FAX_DECODE, null, target);
    }
}
