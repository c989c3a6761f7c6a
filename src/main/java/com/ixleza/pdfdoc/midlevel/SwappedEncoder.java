package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.OutputStream;

/**
 * A byte sink that passes what is pushed on unencoded (the data of an image without compression).
 */
@AtalaInternal
public class SwappedEncoder extends PlainEncoder {
    /**
     * Returns the target itself, so bytes reach it unchanged through no wrapping stream.
     */
    @Override
    protected OutputStream makeEncoder(OutputStream target) {
        return target;
    }
}
