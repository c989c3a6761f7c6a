package com.ixleza.pdfdoc.generating.forms;

/**
 * A check box field whose widgets are its kids.
 */
public class CheckboxFormField implements FormElement {
    @Override
    public boolean isValidChildOf(FormElement parent) {
        // Only a generic field may hold a check box as a kid; null gives false.
        return parent instanceof GenericFormField;
    }
}
