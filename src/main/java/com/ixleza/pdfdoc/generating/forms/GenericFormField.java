package com.ixleza.pdfdoc.generating.forms;

/**
 * A field of any type whose kids (fields or widgets) give it its parts.
 */
public class GenericFormField implements FormElement {
    @Override
    public boolean isValidChildOf(FormElement parent) {
        // Generic fields nest only in generic fields, to any depth; null gives false.
        return parent instanceof GenericFormField;
    }
}
