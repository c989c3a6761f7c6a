package com.ixleza.pdfdoc.generating.resourcehandling;

/**
 * The classes of resources a document's content refers to by name.
 */
public enum PdfResourceClass {
    /**
     * Consumers are asked and told per class, as each class has its own manager and its own names.
     */
    FONTS,
    IMAGES,
    TEMPLATES,
    COLOR_SPACES
}
