package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.FitMode;
import com.ixleza.products.AtalaInternal;

/**
 * How a destination shows its page in the window.
 */
public enum PdfPageFitMode {
   /** the point (left, top) at the top left corner, magnified by the zoom */
   POINT_ZOOM(FitMode.XYZ),
   /** the whole page */
   FIT_PAGE(FitMode.FIT),
   /** the page's width, with top at the top of the window */
   FIT_WIDTH(FitMode.FIT_H),
   /** the page's height, with left at the left edge of the window */
   FIT_HEIGHT(FitMode.FIT_V),
   /** the rectangle (left, bottom, right, top) */
   FIT_RECTANGLE(FitMode.FIT_R),
   /** the bounding box of the page's contents */
   FIT_BOUNDS(FitMode.FIT_B),
   /** the width of the bounding box of the page's contents, with top at the top of the window */
   FIT_BOUNDS_WIDTH(FitMode.FIT_BH);

   /**
    * The one MidLevel mode for each constant. PdfDestination.fromMLPdfDestination maps back with a
    * switch, so a new constant also needs a case there.
    */
   private final FitMode mlFitMode;

   PdfPageFitMode(FitMode mlFitMode) {
      this.mlFitMode = mlFitMode;
   }

   /**
    * @return the MidLevel fit mode of an explicit destination
    */
   @AtalaInternal
   public FitMode toMLFitMode() {
      return mlFitMode;
   }
}
