package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

/**
 * A font held as a document resource.
 */
public abstract class PdfFontResource {
}
