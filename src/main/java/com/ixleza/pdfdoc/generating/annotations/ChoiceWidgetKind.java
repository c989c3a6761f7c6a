package com.ixleza.pdfdoc.generating.annotations;

/**
 * The forms of a choice field's widget.
 */
public enum ChoiceWidgetKind {
    /**
     * Reordering these constants changes their ordinal values.
     */
    LIST_BOX,
    POPUP_SELECTION,
    POPUP_SELECTION_WITH_TEXT
}
