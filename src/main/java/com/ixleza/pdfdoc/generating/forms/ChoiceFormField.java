package com.ixleza.pdfdoc.generating.forms;

/**
 * A choice field (list or combo box) whose widgets are its kids.
 */
public class ChoiceFormField implements FormElement {
    @Override
    public boolean isValidChildOf(FormElement parent) {
        // Only a generic field may hold a choice field as a kid; null gives false.
        return parent instanceof GenericFormField;
    }
}
