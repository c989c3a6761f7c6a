package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.products.AtalaInternal;

/**
 * The symbol of a caret annotation (its Sy entry).
 */
public enum CaretSymbol {
    NONE("None"),
    PARAGRAPH("P");

    private final String mlName;

    CaretSymbol(String mlName) {
        this.mlName = mlName;
    }

    @AtalaInternal
    public String toMLCaretSymbol() {
        return mlName;
    }

    /**
     * @return the symbol of the name; NONE for no name or one PDF does not define
     */
    @AtalaInternal
    public static CaretSymbol fromMLCaretSymbol(String name) {
        // Only the name "P" gives PARAGRAPH; null, "None" and every other name fall back to NONE.
        return PARAGRAPH.mlName.equals(name) ? PARAGRAPH : NONE;
    }
}
