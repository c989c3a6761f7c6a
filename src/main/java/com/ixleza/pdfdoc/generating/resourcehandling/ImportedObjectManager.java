package com.ixleza.pdfdoc.generating.resourcehandling;

/**
 * Keeps track of the objects of a file that are taken into a generated document while its pages and their
 * annotations are read. Annotations are read with their own properties only, so it holds nothing yet.
 */
public class ImportedObjectManager {
}
