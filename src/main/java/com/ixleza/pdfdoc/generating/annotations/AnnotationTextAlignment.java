package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.midlevel.Quadding;
import com.ixleza.products.AtalaInternal;

/**
 * How the text of an annotation is justified (its Q entry).
 */
public enum AnnotationTextAlignment {
    LEFT(Quadding.LEFT_JUSTIFIED),
    CENTER(Quadding.CENTERED),
    RIGHT(Quadding.RIGHT_JUSTIFIED);

    private final Quadding quadding;

    AnnotationTextAlignment(Quadding quadding) {
        this.quadding = quadding;
    }

    @AtalaInternal
    public Quadding toMLAnnotationQuadding() {
        return quadding;
    }

    /**
     * @return the alignment of the quadding; LEFT when there is none (PDF's default)
     */
    @AtalaInternal
    public static AnnotationTextAlignment fromMLAnnotationQuadding(Quadding quadding) {
        // Constants are compared by identity. A null or unknown quadding gives LEFT, so this never
        // returns null.
        for (AnnotationTextAlignment alignment : values()) {
            if (alignment.quadding == quadding) {
                return alignment;
            }
        }
        return LEFT;
    }
}
