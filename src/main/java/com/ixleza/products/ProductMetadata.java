package com.ixleza.products;

import java.util.HashMap;
import java.util.Map;

/**
 * Metadata that the library keeps per product, set and read with a {@link ProductToken}.
 */
@AtalaInternal
public final class ProductMetadata {

    private static final Map<String, String> DATA = new HashMap<String, String>();

    private ProductMetadata() {
    }

    public static synchronized void setData(ProductToken token, Identity identity, String key, String value) {
        // The token is not part of the key. The parts are joined with NUL characters: name "A",
        // assembly "B" and key "c" give "A\0B\0c". A null identity throws.
        DATA.put(identity.getName() + '\0' + identity.getAssembly() + '\0' + key, value);
    }

    public static synchronized String getData(ProductToken token, Identity identity, String key) {
        return DATA.get(identity.getName() + '\0' + identity.getAssembly() + '\0' + key);
    }
}
