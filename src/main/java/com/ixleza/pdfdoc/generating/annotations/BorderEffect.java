package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.midlevel.BorderStyle;
import com.ixleza.products.AtalaInternal;

/**
 * An effect applied to an annotation's border (its BE dictionary's S entry).
 */
public enum BorderEffect {
    NONE("S"),
    CLOUDY("C");

    private final String mlName;

    BorderEffect(String mlName) {
        this.mlName = mlName;
    }

    @AtalaInternal
    public BorderStyle toMLBorderEffect() {
        BorderStyle effect = new BorderStyle();
        effect.setS(mlName);
        return effect;
    }

    /**
     * @return the effect of the dictionary, null when there is none; NONE for an effect PDF does not define
     */
    @AtalaInternal
    public static BorderEffect fromMLBorderEffect(BorderStyle effect) {
        if (effect == null) {
            return null;
        }
        // Any S other than C, a missing S included, reads as NONE, and NONE is written back as S.
        return CLOUDY.mlName.equals(effect.getS()) ? CLOUDY : NONE;
    }
}
