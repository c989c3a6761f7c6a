package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.PageNode;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.products.AtalaInternal;

import java.util.List;

/**
 * Finds the MidLevel page that a PdfPageReference refers to, in the page tree of a catalog.
 */
@AtalaInternal
public class PageReferenceLookup {
   private final PdfCatalog catalog;

   public PageReferenceLookup(PdfCatalog catalog) {
      this.catalog = catalog;
   }

   /**
    * @return the page node of the referenced page, or null when the catalog has no such page
    */
   public PageNode get(PdfPageReference reference) {
      // reference must be a PdfIndexedPageReference, or the cast throws ClassCastException. An
      // index at or past the end gives null: index 5 with 5 pages.
      int index = ((PdfIndexedPageReference) reference).getPageIndex();
      List<PageNode> pages = catalog.getPages().getPageList();
      return (index < pages.size()) ? pages.get(index) : null;
   }
}
