package com.ixleza.products;

/**
 * An opaque key that the library's own code holds to set and read product metadata.
 */
@AtalaInternal
public final class ProductToken {

    /**
     * Package-private: only code in com.ixleza.products can make one.
     */
    ProductToken() {
    }
}
