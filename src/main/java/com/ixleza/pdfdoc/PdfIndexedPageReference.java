package com.ixleza.pdfdoc;

/**
 * PdfPageReference that refers to its target page by page index.
 */
public class PdfIndexedPageReference extends PdfPageReference {
   @Override
   public PdfPageReferenceType getReferenceType() {
      return PdfPageReferenceType.INDEXED;
   }

   private int pageIndex;

   private static final String strings;
   static {
   String t = "";
   
   strings = t;
   }

   /**
    * Create a Indexed reference
    * @param pageIndex - page index of the target
    */
   public PdfIndexedPageReference(int pageIndex) {
      setPageIndex(pageIndex);
   }

   /**
    * The page index the reference will indicate
    */
   public final int getPageIndex() {
      return pageIndex;
   }

   public final void setPageIndex(int value) {
      if (value < 0)
         throw new IllegalArgumentException(strings);
      pageIndex = value;
   }
}
