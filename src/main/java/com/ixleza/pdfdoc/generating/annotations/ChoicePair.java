package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.products.AtalaInternal;

/**
 * An option of a choice field: the text shown, and the value exported for it when that differs.
 */
public class ChoicePair {
    private final String displayName;
    private final String exportName;

    public ChoicePair(String displayName) {
        this(displayName, null);
    }

    public ChoicePair(String displayName, String exportName) {
        this.displayName = displayName;
        this.exportName = exportName;
    }

    public final String getDisplayName() {
        return displayName;
    }

    /**
     * @return the exported value, or null when it is the display name
     */
    public final String getExportName() {
        return exportName;
    }

    /**
     * @return the entry of the field's Opt array: the text, or the pair [export text]
     */
    @AtalaInternal
    public Object toPdfRepresentation() {
        // Export value first and display text second; loadOptions in ChoiceWidgetAnnotation reads
        // index 0 as export and index 1 as display.
        return (exportName == null) ? displayName : new String[] { exportName, displayName };
    }
}
