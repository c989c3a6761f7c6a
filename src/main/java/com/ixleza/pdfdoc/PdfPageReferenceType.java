package com.ixleza.pdfdoc;

/**
 * The ways a PdfPageReference refers to its page.
 */
public enum PdfPageReferenceType {
   /** by the page's index in the document */
   INDEXED
}
