/*
 * Models a caret markup annotation with a caret symbol and an inset area inside its bounds. The
 * inset area is stored as an absolute rectangle but exchanged with the mid-level
 * PdfCaretAnnotation as the four RD edge differences. initializeFromMLAnnot turns RD into a
 * rectangle and projectProperties turns the rectangle back into RD, both running after the base
 * class has done its part. Validation adds one check to the base checks: the inset area must lie
 * within the bounds. Public setters pass values through throwIfReadOnly before the private store
 * methods write the fields.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfCaretAnnotation;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;

 public class CaretAnnotation extends BaseMarkupAnnotation
 {
     /**
      * Absolute rectangle; when it is empty, projectProperties writes no RD.
      */
     private PdfBounds insetArea;

     
     
     private CaretSymbol symbol;

     /**
      * Four message texts, filled by the static block and read by index in validateProperties and
      * setSymbol.
      */
     private static final String[] STRINGS;

     // decodes the message strings
     static {
         // Same stage-driven fill as elsewhere: the default branch stores slot 0, stages 0 and 1
         // store slots 1 and 2, and stage 2 stores slot 3 and publishes the array.
         String[] decoded = new String[4];
         String[] target = decoded;
         int slot = 0;
         String encoded = "";
         int stage = -1;
         outer: while (true) {
             int current = stage;
             char[] chars = encoded.toCharArray();
             int length = chars.length;
             int pos = 0;
             int end = length;
             char[] buffer = chars;
             int done;
             if (length == 1) {
                 done = 0;
             } else {
                 done = 1;
             }
             while (true) {
                 if (done == 0) {
                     char[] work = buffer;
                     int at = pos;
                     while (true) {
                         char ch = work[at];
                         int key;
                         // Each character is XORed with a key picked by its position modulo 5.
                         switch (pos % 5) {
                             case 0:
                                 key = 13;
                                 break;
                             case 1:
                                 key = 54;
                                 break;
                             case 2:
                                 key = 107;
                                 break;
                             case 3:
                                 key = 57;
                                 break;
                             default:
                                 key = 14;
                                 break;
                         }
                         work[at] = (char) (ch ^ key);
                         pos++;
                         if ((end = end) != 0) {
                             break;
                         }
                         work = buffer;
                         at = end;
                     }
                     done = 1;
                     continue;
                 }
                 if ((end = end) <= pos) {
                     String text = new String(buffer).intern();
                     int remaining = end;
                     switch (current) {
                         case 0:
                             target[slot] = text;
                             target = decoded;
                             slot = 2;
                             encoded = "";
                             stage = 1;
                             continue outer;
                         case 1:
                             target[slot] = text;
                             target = decoded;
                             slot = 3;
                             encoded = "";
                             stage = 2;
                             continue outer;
                         case 2:
                             target[slot] = text;
                             STRINGS = decoded;
                             break outer;
                         default:
                             target[slot] = text;
                             target = decoded;
                             slot = 1;
                             encoded = "";
                             stage = 0;
                             continue outer;
                     }
                 }
                 done = 0;
             }
         }
     }
     
     public CaretAnnotation(PdfBounds area)
     {
         // Assigns the field directly, so no read-only check is made while the object is being
         // built.
         this.symbol = CaretSymbol.NONE;

         this.setBounds(area);
         // Starts with an empty inset area, which means no RD is written until one is set.
         this.setInsetArea(PdfBounds.empty());

     }

     public CaretAnnotation()
     {
         this(PdfBounds.empty());
     }

     ///#region Finalization
    @Override
    @AtalaInternal
    public Annotation makeFinalAnnot()
     {
         // Returns a new, empty PdfCaretAnnotation; projectProperties is what writes Sy and RD
         // into such an object.
         return new PdfCaretAnnotation();
     }
     ///#endregion

     ///#region Repair Support
    @Override
    protected void validateProperties(ProblemList problems, PageRepairContext ctx)
     {
         super.validateProperties(problems, ctx);

         // Adds one problem when the bounds do not contain the inset area, carrying an
         // InsetAreaRepairAction that can bring it back inside.
         if (!this.getBounds().contains(this.getInsetArea()))
             problems.add(new AnnotationPropertyProblem(this,
                                                          STRINGS[3],
                                                          STRINGS[1],
                                                          PdfRepairConsequences.minor(
                                                              STRINGS[2]),
                                                               ctx,
                                                               new InsetAreaRepairAction(this)));

     }
    ///#endregion

     ///#region ML Interaction
     @Override
     @AtalaInternal
     public void initializeFromMLAnnot(PdfGeneratedPage parentPage, GlobalResources res, PdfDocument doc
             , PdfPage page
             , Annotation annot
             , ImportedObjectManager importManager)
     {        
         // Checks the type before base initialization, so a wrong annotation type fails before any
         // base state is read.
         throwOnIncorrectAnnotationType(annot, PdfCaretAnnotation.class);

         super.initializeFromMLAnnot(parentPage, res, doc, page, annot, importManager);

         PdfCaretAnnotation ca;

         ca = com.ixleza.internals.reflection.TypeCast.as(annot, PdfCaretAnnotation.class);
         this.setSymbol(CaretSymbol.fromMLCaretSymbol(ca.getSy()));
         // With no RD, the inset area keeps its current value, which is empty for a newly
         // constructed instance.
         if (ca.getRD() == null)
             return;

         // RD is used only when it has exactly four entries (left, top, right, bottom). For
         // example, with bounds left 10, bottom 20, width 100, height 50 and RD [1,2,3,4], the
         // inset area is left 11, bottom 24, width 96, height 44.
         if (ca.getRD().length == 4)
             this.setInsetArea(new PdfBounds(this.getBounds().getLeft() + ca.getRD()[0],
                                               this.getBounds().getBottom() + ca.getRD()[3],
                                               this.getBounds().getWidth() - (ca.getRD()[2] + ca.getRD()[0]),
                                               this.getBounds().getHeight() - (ca.getRD()[3] + ca.getRD()[1])));
     }
     
     @Override
     @AtalaInternal
     public void projectProperties(Annotation annot, PdfPageRenderer renderer, com.ixleza.pdfdoc.generating.rendering.RenderingContext context)
     {
         throwOnIncorrectAnnotationType(annot, PdfCaretAnnotation.class);
         super.projectProperties(annot, renderer, context);

         PdfCaretAnnotation caret = com.ixleza.internals.reflection.TypeCast.as(annot, PdfCaretAnnotation.class);
         caret.setSy(this.getSymbol().toMLCaretSymbol());
         // Reverses the reading step: an inset area with edges left 11, top 68, right 107, bottom
         // 24 inside bounds left 10, top 70, right 110, bottom 20 gives RD [1,2,3,4]. An empty
         // inset area leaves the caret's RD untouched.
         if (! this.getInsetArea().isEmpty())
             caret.setRD(new double[] { this.getInsetArea().getLeft() - this.getBounds().getLeft(),
                                           this.getBounds().getTop() - this.getInsetArea().getTop(),
                                           this.getBounds().getRight() - this.getInsetArea().getRight(),
                                           this.getInsetArea().getBottom() - this.getBounds().getBottom(),});

         
         
     }
     ///#endregion

     ///#region Public API
     public final PdfBounds getInsetArea()
     {
         return this.storedInsetArea();
     }

     public final void setInsetArea(PdfBounds value)
     {
         this.storeInsetArea(throwIfReadOnly(value));
     }
     
     public final CaretSymbol getSymbol()
     {
         return this.storedSymbol();
     }

     public final void setSymbol(CaretSymbol value)
     {
         // The null check comes before the read-only check, and it keeps projectProperties from
         // calling toMLCaretSymbol on null.
         if (value == null)
        	 throw new IllegalArgumentException(STRINGS[0]);
         this.storeSymbol(throwIfReadOnly(value));
     }
     ///#endregion

     ///#region Read-only support
     private PdfBounds storedInsetArea()
     {
         return this.insetArea;
     }

     private void storeInsetArea(PdfBounds value)
     {
         this.insetArea = value;
     }
     
     private CaretSymbol storedSymbol()
     {
         return symbol;
     }

     private void storeSymbol(CaretSymbol value)
     {
         this.symbol = value;
     }
     ///#endregion
 }
