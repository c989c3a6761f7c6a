package com.ixleza.pdfdoc;

/**
 * A reference to a page of a document, e.g. the target of a destination.
 */
public abstract class PdfPageReference {
   /**
    * How this reference refers to its page
    */
   public abstract PdfPageReferenceType getReferenceType();
}
