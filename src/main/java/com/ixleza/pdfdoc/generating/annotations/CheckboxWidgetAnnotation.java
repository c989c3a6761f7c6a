/*
 * Models a checkbox form widget whose value and default value are appearance state names, either
 * the checked name or the cleared name. The full constructor sets bounds and field names, and it
 * can install the shared default templates and map both state names to them for the normal and
 * activated appearances. initializeFromMLAnnot copies V and DV from a mid-level PdfCheckboxWidget,
 * and projectProperties writes AS, V, DV and the print flag back after the base class runs. A
 * checkbox may only be placed under a generic or checkbox form field.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.forms.CheckboxFormField;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.GenericFormField;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfCheckboxWidget;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;

 public class CheckboxWidgetAnnotation extends BaseButtonWidgetAnnotation
 {
     /**
      * State name currently selected; it is also written out as V and, when non-null, as AS.
      */
     private String value;

     private String defaultValue;

     /**
      * Two state names from the static block: slot 0 is returned by getCheckedValue and slot 1 by
      * getClearedValue.
      */
     private static final String[] STRINGS;

     // decodes the checked and cleared state names
     static {
         // The default branch stores slot 0 and moves to stage 0, which stores slot 1 and
         // publishes the array.
         String[] decoded = new String[2];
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
                         // Each character is XORed with one of five keys, chosen by its position
                         // modulo 5.
                         switch (pos % 5) {
                             case 0:
                                 key = 26;
                                 break;
                             case 1:
                                 key = 29;
                                 break;
                             case 2:
                                 key = 35;
                                 break;
                             case 3:
                                 key = 124;
                                 break;
                             default:
                                 key = 24;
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

     public CheckboxWidgetAnnotation()
     {
         this.setValue(CheckboxWidgetAnnotation.getClearedValue());
         this.setDefaultValue(CheckboxWidgetAnnotation.getClearedValue());
     }
     
     public CheckboxWidgetAnnotation(GlobalResources resources,
                                      PdfBounds position,
                                      String fieldName,
                                      String alternateDescription,
                                      String exportName)
     {
         // Delegates with setDefaultAppearances true, so this constructor always installs and maps
         // the default appearances.
         this(resources,
               position,
               fieldName,
               alternateDescription,
               exportName,
               true);
     }

     public CheckboxWidgetAnnotation(GlobalResources resources,
                                      PdfBounds position,
                                      String fieldName,
                                      String alternateDescription,
                                      String exportName,
                                      boolean setDefaultAppearances)
     {
         this.setBounds(position);

         this.setFieldName(fieldName);
         this.setFieldAlternateDescription(alternateDescription);
         this.setFieldNameForExport(exportName);
         if (setDefaultAppearances)
         {
             // Installs the shared templates before their names are put in the appearance maps
             // below.
             DefaultWidgetTemplates.installDefaultAppearances(resources, false);

             // The appearance maps are keyed by state name, so the checked and cleared names must
             // match the names used for the value.
             this.getAppearance().getNormal().put(
                 CheckboxWidgetAnnotation.getCheckedValue(),
                 DefaultWidgetTemplates.getCheckboxCheckedNormalName());
             this.getAppearance().getNormal().put(
                 CheckboxWidgetAnnotation.getClearedValue(),
                 DefaultWidgetTemplates.getCheckboxClearedNormalName());

             this.getAppearance().getActivated().put(
                 CheckboxWidgetAnnotation.getCheckedValue(),
                 DefaultWidgetTemplates.getCheckboxCheckedActivatedName());
             this.getAppearance().getActivated().put(
                 CheckboxWidgetAnnotation.getClearedValue(),
                 DefaultWidgetTemplates.getCheckboxClearedActivatedName());
         }

         
         // Both values start as cleared whether or not default appearances were installed.
         this.setValue(CheckboxWidgetAnnotation.getClearedValue());
         this.setDefaultValue(CheckboxWidgetAnnotation.getClearedValue());
     }

     @Override
     @AtalaInternal
     public Annotation makeFinalAnnot()
     {
         return new PdfCheckboxWidget();
     }

     @Override
     @AtalaInternal
     public void initializeFromMLAnnot(PdfGeneratedPage parentPage
             , GlobalResources res
             , PdfDocument doc
             , PdfPage page
             , Annotation annot
             , ImportedObjectManager importManager)
     {        
         // Fails on a wrong annotation type before any base initialization.
         throwOnIncorrectAnnotationType(annot, PdfCheckboxWidget.class);
         super.initializeFromMLAnnot(parentPage, res, doc, page, annot, importManager);
         PdfCheckboxWidget chkBox;

         chkBox = com.ixleza.internals.reflection.TypeCast.as(annot, PdfCheckboxWidget.class);

         // setValue has no null check, so whatever getV and getDV return is stored as is.
         this.setValue(chkBox.getV());
         this.setDefaultValue(chkBox.getDV());
     }

     @Override
     @AtalaInternal
     public void projectProperties(Annotation annot,
                                    PdfPageRenderer renderer,
                                    com.ixleza.pdfdoc.generating.rendering.RenderingContext context)
     {
         throwOnIncorrectAnnotationType(annot, PdfCheckboxWidget.class);
         super.projectProperties(annot, renderer, context);

         PdfCheckboxWidget chkBox = com.ixleza.internals.reflection.TypeCast.as(annot, PdfCheckboxWidget.class);

         // keep the previous /F contents, but set the print flag
         chkBox.getF().add(com.ixleza.pdfdoc.midlevel.AnnotationFlag.PRINT);
         // fall back to the existing /AS value when no value is set
         String as = this.getValue();
         if (as == null) as = chkBox.getAS();
         chkBox.setAS(as);
         // V and DV are written even when null, unlike AS, which falls back to the existing value.
         chkBox.setV(this.getValue());
         chkBox.setDV(this.getDefaultValue());
     }

     @Override
     protected void validateProperties(ProblemList problems, PageRepairContext ctx)
     {
         // Adds no checkbox-specific checks; only the base class validations run.
         super.validateProperties(problems, ctx);
     }

     public final String getValue()
     {
         return this.storedValue();
     }

     public final void setValue(String value)
     {
         this.storeValue(throwIfReadOnly(value));
     }

     public final String getDefaultValue()
     {
         return this.storedDefaultValue();
     }

     public final void setDefaultValue(String value)
     {
         this.storeDefaultValue(throwIfReadOnly(value));
     }

     private String storedValue()
     {
         return this.value;
     }

     private void storeValue(String value)
     {
         this.value = value;
     }

     private String storedDefaultValue()
     {
         return this.defaultValue;
     }

     private void storeDefaultValue(String value)
     {
         this.defaultValue = value;
     }

     /**
      * The string form of the value is the state name itself, for example the checked name when
      * the box is on.
      */
     @Override
     public String getValueAsString()
     {
         return this.getValue();
     }

     @Override
     public String getDefaultValueAsString()
     {
         return this.getDefaultValue();
     }

     public static String getCheckedValue()
     {
         return STRINGS[0];
     }

     public static String getClearedValue()
     {
         return STRINGS[1];
     }

     @Override
     public boolean isValidChildOf(FormElement parent)
     {
        // Only these two parent kinds are accepted; any other FormElement, or null, gives false.
        return (parent instanceof GenericFormField)
                || (parent instanceof CheckboxFormField);
     }
 }
