package com.ixleza.pdfdoc.generating.importing;

/**
 * What imported content (a page or form read from a file) brings of its own resources. Content made
 * here has none: its pages and templates give null.
 */
public class ImportResourceInfo {
}
