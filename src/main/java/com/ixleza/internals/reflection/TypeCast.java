package com.ixleza.internals.reflection;

import com.ixleza.products.AtalaInternal;

/**
 * The library's checked cast: the object as the given type, or null when it is not one.
 */
@AtalaInternal
public final class TypeCast {

    private TypeCast() {
    }

    public static <T> T as(Object obj, Class<T> type) {
        // Null is no instance of any type, so a null object gives null.
        return type.isInstance(obj) ? type.cast(obj) : null;
    }
}
