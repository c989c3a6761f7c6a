/*
 * Holds an annotation border's width, style kind and dash pattern, and converts them to and from
 * the mid-level PdfBorderStyle. A new instance starts as SOLID with the one-entry default dash
 * pattern. toBorderStyle reads W, S and D from a PdfBorderStyle, while toMLPdfBorderStyle writes
 * them back, clamping the width and falling back to a dash of 3.0. validate reports a
 * ValidationProblem for a bad width and another for a bad dash entry, each carrying the repair
 * action that can correct it.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.ActionWriter;
import com.ixleza.pdfdoc.midlevel.PdfBorderStyle;
import com.ixleza.products.AtalaInternal;
import com.ixleza.shared.IterableHelper;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

 public class BorderStyle implements Validatable
 {
     /**
      * Border width as set; it is not range-checked here, since negative or invalid widths are
      * left for validate and toMLPdfBorderStyle to handle.
      */
     private double width;
     
     private BorderStyleKind styleKind;

     /**
      * May be null; both toMLPdfBorderStyle and hasInvalidDashPattern treat null as "no pattern"
      * rather than failing.
      */
     private Iterable<Double> dashPattern;

     /**
      * Seven message texts, filled once by the static block and read by index in setStyleKind and
      * validate.
      */
     private static final String[] STRINGS;

     // decodes the message strings
     static {
         // Fills the seven slots in a fixed order by stepping a stage counter: the default branch
         // stores slot 0 and moves to stage 0, each later stage stores the next slot, and stage 5
         // stores slot 6 and publishes the array.
         String[] decoded = new String[7];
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
             // A one-character input goes through the transform loop first; any other length goes
             // straight to the end-of-input check.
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
                         // Each character is XORed with one of five keys, chosen by its position
                         // modulo 5, so the key sequence repeats every five characters.
                         switch (pos % 5) {
                             case 0:
                                 key = 78;
                                 break;
                             case 1:
                                 key = 121;
                                 break;
                             case 2:
                                 key = 49;
                                 break;
                             case 3:
                                 key = 102;
                                 break;
                             default:
                                 key = 2;
                                 break;
                         }
                         work[at] = (char) (ch ^ key);
                         pos++;
                         // Leaves the inner loop after one character, so each pass of the middle
                         // loop transforms a single character before re-checking the end.
                         if ((end = end) != 0) {
                             break;
                         }
                         work = buffer;
                         at = end;
                     }
                     done = 1;
                     continue;
                 }
                 // Once every character is processed, the buffer is interned and stored in the
                 // current slot, and the switch chooses the next slot and stage.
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
                             target = decoded;
                             slot = 4;
                             encoded = "";
                             stage = 3;
                             continue outer;
                         case 3:
                             target[slot] = text;
                             target = decoded;
                             slot = 5;
                             encoded = "";
                             stage = 4;
                             continue outer;
                         case 4:
                             target[slot] = text;
                             target = decoded;
                             slot = 6;
                             encoded = "";
                             stage = 5;
                             continue outer;
                         case 5:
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

     public BorderStyle()
     {
         // Goes through the setter so the style kind is never null, which toMLPdfBorderStyle
         // relies on when it calls toMLBorderStyle.
         setStyleKind(BorderStyleKind.SOLID);
         setDashPattern(getDefaultDashPattern());
     }

     public final double getWidth()
     {
         return this.width;
     }

     public final void setWidth(double value)
     {
         this.width = value;
     }

     public final BorderStyleKind getStyleKind()
     {
         return this.styleKind;
     }

     public final void setStyleKind(BorderStyleKind value)
     {
        // Rejects null, so every instance keeps a usable style kind from construction on.
        if (value == null)
        	throw new IllegalArgumentException(STRINGS[6]);
         this.styleKind = value;
     }

     public final Iterable<Double> getDashPattern()
     {
         return this.dashPattern;
     }

     public final void setDashPattern(double[] value)
     {
         setDashPattern(new DoubleArrayIterable(value));        
     }

     public final void setDashPattern(Iterable<Double> value)
     {
         this.dashPattern = value;
     }

     /**
      * Gives an explicit empty pattern; note that toMLPdfBorderStyle writes an empty pattern out
      * as the 3.0 default.
      */
     public static Iterable<Double> getEmptyDashPattern()
     {
    	 return IterableHelper.<Double>empty();
     }
     
     public static Iterable<Double> getDefaultDashPattern()
     {    	 
    	 // The same single 3.0 dash that toMLPdfBorderStyle substitutes for a null or empty
    	 // pattern.
    	 return IterableHelper.<Double>single(new Double(3.0));
     }
     
     @AtalaInternal
     public static BorderStyle toBorderStyle(PdfBorderStyle style)
     {
         // A missing mid-level style maps to no border style rather than to a default one.
         if (style == null)
             return null;

         BorderStyle result;

         result = new BorderStyle();
         result.setWidth(style.getW());
         // If the S value maps to null, setStyleKind throws here.
         result.setStyleKind(BorderStyleKind.fromMLBorderStyle(style.getS()));

         result.setDashPattern(AnnotationBorder.objectListDoubleEnumerator(style.getD()));

         return result;
     }
     @AtalaInternal
     public PdfBorderStyle toMLPdfBorderStyle()
     {
         PdfBorderStyle result;

         result = new PdfBorderStyle();
         // Negative widths become 0, for example -2.0 is written as 0.0.
         result.setW(Math.max(0.0, this.getWidth()));
         result.setS(this.getStyleKind().toMLBorderStyle());
         if (this.getDashPattern() != null)
         {
             // Clears first so the written D holds exactly this pattern's entries, in iteration
             // order.
             result.getD().clear();
             for (Double dash : this.getDashPattern())
                 result.getD().add(dash);

             // an empty dash pattern is replaced by the default one
             if (result.getD().size() == 0)
                 result.getD().add(3.0);

         }
         else
         {
             // no dash pattern: write the default one
             result.getD().add(3.0);
         }

         return result;
     }

     ///#region Repair Support
     public RepairContext makeRepairContext(Object context)
     {
         // The context argument is not used; every call returns a new, empty RepairContext.
         return new RepairContext();
     }

     public void validate(ProblemList problems, RepairContext ctx)
     {
        // Only reports the bad width; the change is left to the WidthRepairAction attached to the
        // problem.
        if (getWidth() < 0.0 || ActionWriter.isInvalid(getWidth()))
        {
            problems.add(new ValidationProblem(this,
                                                 STRINGS[3],
                                                 STRINGS[2],
                                                 PdfRepairConsequences.minor(
                                                     STRINGS[4]),
                                                 ctx,
                                                 new WidthRepairAction(this)));
        }
        if (this.hasInvalidDashPattern())
        {
            problems.add(new ValidationProblem(this,
                                                 STRINGS[1],
                                                 STRINGS[5],
                                                 PdfRepairConsequences.minor(
                                                     STRINGS[0]),
                                                 ctx,
                                                 new DashPatternRepairAction(this)));
        }
     }

     /**
      * A null pattern counts as valid. Otherwise the scan stops at the first negative or
      * ActionWriter-invalid entry, so [3.0, -1.0] returns true at the second entry.
      */
     private boolean hasInvalidDashPattern()
     {
         if (this.getDashPattern() == null)
             return false;
         for (double dash : this.getDashPattern())
         {
             if (dash < 0.0)
                 return true;
             if (ActionWriter.isInvalid(dash))
                 return true;
         }
         return false;
     }
 }
