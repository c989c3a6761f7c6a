package com.ixleza.pdfdoc;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.PdfOutline;
import com.ixleza.pdfdoc.midlevel.PdfOutlineItem;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

import java.util.Iterator;

/**
 * Top-level class representing a bookmark heirarchy from a PDF document,
 * composed of zero or more root-level PdfBookmark nodes, which themselves
 * have zero or more children, etc...
 */
public class PdfBookmarkTree implements Validatable {
   private PdfBookmarkList bookmarks;

   private static final String[] strings;
   static {
   String[] t = new String[4];
   int i = 0;
   String s = "";
   t[i++] = s;
   s = "";
   t[i++] = s;
   s = "";
   t[i++] = s;
   s = "";
   t[i++] = s;
   strings = t;
   }

   /**
    * Initialize a new, empty PdfBookmarkTree
    */
   public PdfBookmarkTree() {
      setBookmarks(new PdfBookmarkList());
   }

   /**
    * All of the top-level PdfBookmarks in this tree (their children will be
    * available via the PdfBookmark object)
    */
   public final PdfBookmarkList getBookmarks() {
      return bookmarks;
   }
   
   private final void setBookmarks(PdfBookmarkList bookmarks) {
      this.bookmarks = bookmarks;
   }

   /**
    * Create a new PdfBookmarkTree from an existing Midlevel PdfOutline
    * object.
    *
    * @param document the MidLevel PdfDocument that contains the outline
    * @param pdfOutline MidLevel Outline from the PdfDocument
    */
   @AtalaInternal
   public static PdfBookmarkTree fromMLPdfOutline(com.ixleza.pdfdoc.midlevel.PdfDocument document, PdfOutline pdfOutline) {
      PdfBookmarkTree result = new PdfBookmarkTree();
      PdfOutlineItem currNode = pdfOutline.getFirst();
      while (currNode != null) {
         PdfBookmark bookmark = PdfBookmark.fromMLPdfOutlineItem(document, currNode);
         if (bookmark != null)
            result.getBookmarks().add(bookmark);

         if (currNode == pdfOutline.getLast())
            break;
         currNode = currNode.getNext();
      }

      return result;
   }

   /**
    * Take this bookmark tree and transform it into a set of MidLevelPdf
    * items associated with a new MidLevel outline.
    *
    * @param catalog the Catalog which may need to be modified for named references
    * @param document the MidLevel document the outline items are created for
    * @return MidLevel outline, with all appropriate outline items added to it,
    *         or null if there are no bookmarks.
    */
   @AtalaInternal
   public PdfOutline toMLPdfOutline(PdfCatalog catalog, PdfDocument2 document) {
      if (getBookmarks().size() == 0)
         return null;

      PdfOutline outline = new PdfOutline();
      PdfOutlineItem firstItem = null;
      PdfOutlineItem lastItem = null;
      PdfOutlineItem prev = null;
      PdfOutlineItem curr = null;
      for (int i = 0; i < getBookmarks().size(); ++i) {
         prev = curr;
         PdfBookmark bookmark = getBookmarks().get(i);
         if (bookmark == null)
            throw new PdfException(strings[1]);

         curr = bookmark.toMLPdfOutlineItem(catalog, outline, document);
         if (curr == null)
            throw new PdfException(strings[2]);

         if (i == 0)
            firstItem = curr;
         if (i == getBookmarks().size() - 1)
            lastItem = curr;

         if (prev != null) {
            curr.setPrev(prev);
            prev.setNext(curr);
         }
      }

      outline.setFirst(firstItem);
      outline.setLast(lastItem);
      outline.calculateCount();

      return outline;
   }

   // Validatable methods
   /**
    * Creates the repair context used when validating the bookmarks of the given document.
    */
   public RepairContext makeRepairContext(Object document) {
      if (!(document instanceof PdfDocument) && !(document instanceof PdfGeneratedDocument))
         throw new IllegalArgumentException(strings[3] + document.getClass().getName());
      
      return new ObjectRepairContext(document);
   }

   /**
    * Validate this item and report any problems.
    */
   public void validate(ProblemList problems, RepairContext repairContext) {
      ObjectRepairContext objectContext = TypeCast.as(repairContext, ObjectRepairContext.class);
      if (objectContext == null)
         throw new IllegalArgumentException(strings[0] + repairContext.getClass().getName());

      Iterator<PdfBookmarkResult> itor = new PdfBookmarkVisitor(this, false).iterator();
      while (itor.hasNext()) {
         PdfBookmarkResult res = itor.next();
         RepairContext childRepair = res.getBookmark().makeRepairContext(objectContext);
         res.getBookmark().validate(problems, childRepair);
      }
   }
}
