package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.midlevel.FieldType;
import com.ixleza.products.AtalaInternal;

/**
 * The widget of a button field (a check box, a radio button or a push button), drawn by the templates of its
 * appearance states.
 */
public abstract class BaseButtonWidgetAnnotation extends BaseWidgetAnnotation {
    /**
     * Every button widget starts with an empty appearance set, to which the templates of its
     * states are added.
     */
    protected BaseButtonWidgetAnnotation() {
        setAppearance(new AppearanceSet());
    }

    @Override
    @AtalaInternal
    public FieldType getFieldType() {
        return FieldType.BTN;
    }
}
