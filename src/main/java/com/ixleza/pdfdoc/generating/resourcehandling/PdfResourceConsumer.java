package com.ixleza.pdfdoc.generating.resourcehandling;

/**
 * Content that refers to global resources by name: it reports the names it uses and follows a rename.
 */
public interface PdfResourceConsumer {
    Iterable<String> resourcesUsed(GlobalResources global, PdfResourceClass resourceClass);

    /**
     * Called after the manager already holds the resource under newName and no longer under
     * oldName.
     */
    void resourceRenamed(GlobalResources global, PdfResourceClass resourceClass, String oldName, String newName);
}
