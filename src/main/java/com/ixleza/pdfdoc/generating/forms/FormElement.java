package com.ixleza.pdfdoc.generating.forms;

/**
 * A part of a form's field tree: a field, or the widget of a field.
 */
public interface FormElement {
    /**
     * @return whether this element may be a kid of the other in the field tree
     */
    boolean isValidChildOf(FormElement parent);
}
