package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.products.AtalaInternal;

/**
 * How an annotation's border is drawn (the S entry of its border style).
 */
public enum BorderStyleKind {
    SOLID("S"),
    DASHED("D"),
    BEVELED("B"),
    INSET("I"),
    UNDERLINE("U"),
    /** A style that PDF does not name; it is written as no style (a reader draws it solid). */
    NONE(null);

    private final String mlName;

    BorderStyleKind(String mlName) {
        this.mlName = mlName;
    }

    @AtalaInternal
    public String toMLBorderStyle() {
        return mlName;
    }

    /**
     * @return the kind of the style name: SOLID when there is none (PDF's default), NONE for a name PDF does not
     *         define
     */
    @AtalaInternal
    public static BorderStyleKind fromMLBorderStyle(String name) {
        // A missing S gives SOLID, PDF's default; an unknown name gives NONE, which is saved with
        // no S entry and so reads back as SOLID.
        if (name == null) {
            return SOLID;
        }
        for (BorderStyleKind kind : values()) {
            if (name.equals(kind.mlName)) {
                return kind;
            }
        }
        return NONE;
    }
}
