package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.products.AtalaInternal;

/**
 * What a markup annotation is meant for (its IT entry).
 */
public enum AnnotationIntent {
    FREE_TEXT("FreeText");

    private final String mlName;

    AnnotationIntent(String mlName) {
        this.mlName = mlName;
    }

    @AtalaInternal
    public String toMLAnnotationIntent() {
        return mlName;
    }

    /**
     * @return the intent of the name, or null for none or one not known here
     */
    @AtalaInternal
    public static AnnotationIntent fromMLAnnotationIntent(String name) {
        // Names are compared with equals, so they are case-sensitive and null matches nothing;
        // "freetext" gives null.
        for (AnnotationIntent intent : values()) {
            if (intent.mlName.equals(name)) {
                return intent;
            }
        }
        return null;
    }
}
