package com.ixleza.pdfdoc;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Visits the bookmarks of a tree in order, each before its children, giving each with the list and the
 * bookmark that hold it.
 */
public class PdfBookmarkVisitor implements Iterable<PdfBookmarkResult> {
   private final PdfBookmarkTree tree;
   private final boolean topLevelOnly;

   /**
    * @param topLevelOnly visit only the tree's top-level bookmarks, not their children
    */
   public PdfBookmarkVisitor(PdfBookmarkTree tree, boolean topLevelOnly) {
      this.tree = tree;
      this.topLevelOnly = topLevelOnly;
   }

   @Override
   public Iterator<PdfBookmarkResult> iterator() {
      // All results are gathered before the iterator is returned, so the iterator walks a list
      // fixed at the moment iterator() was called.
      ArrayList<PdfBookmarkResult> results = new ArrayList<PdfBookmarkResult>();
      collect(tree.getBookmarks(), null, results);
      return results.iterator();
   }

   /**
    * Depth-first and pre-order: each bookmark is added before its children, with the list holding
    * it and its parent, which is null at the top level.
    */
   private void collect(PdfBookmarkList list, PdfBookmark parent, ArrayList<PdfBookmarkResult> results) {
      for (PdfBookmark bookmark : list) {
         results.add(new PdfBookmarkResult(bookmark, list, parent));
         if (!topLevelOnly)
            collect(bookmark.getChildren(), bookmark, results);
      }
   }
}
