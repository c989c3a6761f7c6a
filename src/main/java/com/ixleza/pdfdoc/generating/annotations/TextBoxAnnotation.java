/*
 * Models a free-text markup annotation on a generated page and converts it to and from the
 * mid-level FreeTextAnnot. Import reads alignment, default appearance, rich-text style, border
 * effect and an inset rectangle from the mid-level object, and projection writes alignment, a DA
 * string, border effect and inset back onto it. Validation reports a bad inset or default
 * appearance, each paired with a repair action. Each public final accessor wraps a private one,
 * and each public setter passes its value through throwIfReadOnly before storing it.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.exporting.ResourceAggregator;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.RenderingContext;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.ResourcePageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.FreeTextAnnot;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;

public class TextBoxAnnotation extends BaseMarkupAnnotation
{
   // ===== Constants =====
   private static final String label = "";
   /**
    * Font size given to every text box built through the bounds constructors.
    */
   private static final double defaultFontSize = 10;
   private static final String[] messages = {"", "", "", "", "", "", "", "", "", "", "", "", ""};

   // ===== Local State =====
   private PdfTextAppearance defaultAppearance;
   /**
    * Alignment stays LEFT until a setter or an import changes it.
    */
   private AnnotationTextAlignment alignment = AnnotationTextAlignment.LEFT;
   private String richTextStyle;
   private BorderEffect borderEffect;
   private PdfBounds insetArea;

   // ===== Constructor =====
   public TextBoxAnnotation()
   {
      setIntent(AnnotationIntent.FREE_TEXT);
   }

   public TextBoxAnnotation(PdfBounds bounds)
   {
      this(bounds, null);
   }

   /**
    * The no-argument constructor runs first so the intent is set before bounds, contents and
    * appearance; the one-argument form passes null contents.
    */
   public TextBoxAnnotation(PdfBounds bounds, String contents)
   {
      this();
      setBounds(bounds);
      setContents(contents);
      setDefaultTextAppearance(makeDefaultTextAppearance());
   }

   /** The text appearance a new text box has. */
   static PdfTextAppearance makeDefaultTextAppearance()
   {
      // Builds a fresh appearance on each call from the last message entry as font name and the
      // 10-point default size.
      return new PdfTextAppearance(messages[12], defaultFontSize);
   }

   // ===== ML Bridging =====
   @Override
   @AtalaInternal
   public Annotation makeFinalAnnot()
   {
      return new FreeTextAnnot();
   }

   // ===== Validation =====
   @Override
   protected void validateProperties(ProblemList report, PageRepairContext context)
   {
      super.validateProperties(report, context);

      // An inset that is not fully inside the bounds is reported as a minor problem, with
      // TextBoxInsetAreaRepairAction as its fix.
      if (getInsetArea() != null)
         if (!getBounds().contains(getInsetArea()))
            report.add(new AnnotationPropertyProblem(this, messages[1],
                  messages[7],
                  PdfRepairConsequences.minor(messages[11]),
                  context,
                  new TextBoxInsetAreaRepairAction(this)));

      // A missing appearance gives one problem; text boxes made with the no-argument constructor
      // start in this state.
      if (getDefaultTextAppearance() == null)
      {
         report.add(new AnnotationPropertyProblem(this, messages[6], messages[4], PdfRepairConsequences.minor(messages[10]), context,
               new DefaultTextAppearanceRepairAction(this)));
      }
      else
      {
         // Font name and size are checked separately, so one appearance can report both problems.
         if (getDefaultTextAppearance().getFontName() == null)
            report.add(new AnnotationPropertyProblem(this, messages[3], messages[5], PdfRepairConsequences.minor(
               messages[0]), context,
               new FontNameRepairAction(this)));
         if (getDefaultTextAppearance().getFontSize() <= 0)
            report.add(new AnnotationPropertyProblem(this, messages[9], messages[2], PdfRepairConsequences.minor(
               messages[8]), context,
               new FontSizeRepairAction(this)));
      }
   }

   // ===== Initialization =====
   @Override
   @AtalaInternal
   public void initializeFromMLAnnot(PdfGeneratedPage owningPage, GlobalResources globalResources, PdfDocument mlDoc,
                                     PdfPage mlPage, Annotation mlAnnot, ImportedObjectManager objectManager)
   {
      // The type check runs before the base import and the cast, so freeText below is a
      // FreeTextAnnot.
      throwOnIncorrectAnnotationType(mlAnnot, FreeTextAnnot.class);
      super.initializeFromMLAnnot(owningPage, globalResources, mlDoc, mlPage, mlAnnot, objectManager);

      FreeTextAnnot freeText = TypeCast.as(mlAnnot, FreeTextAnnot.class);
      setTextAlignment(AnnotationTextAlignment.fromMLAnnotationQuadding(freeText.getQ()));

      // The DA string is parsed into a default appearance only when no appearance was already set.
      if (getAppearance() == null)
         setDefaultTextAppearance(PdfForm.dAStringToAPdfTextAppearance(mlDoc, owningPage.getImportResourceInfo(),
               freeText.getDA()));
      setDefaultRichTextStyleString(freeText.getDS());
      setEffect(BorderEffect.fromMLBorderEffect(freeText.getBE()));

      // RD is used only with exactly four entries and is read as left, top, right, bottom insets;
      // bounds left 100, bottom 200, width 300, height 150 with RD [10,5,20,15] give an inset at
      // left 110, bottom 215, width 270, height 130.
      if ((freeText.getRD() != null) && (freeText.getRD().length == 4))
      {
         setInsetArea(new PdfBounds(getBounds().getLeft() + freeText.getRD()[0],
               getBounds().getBottom() + freeText.getRD()[3], getBounds().getWidth()
               - (freeText.getRD()[2] + freeText.getRD()[0]), getBounds().getHeight()
               - (freeText.getRD()[3] + freeText.getRD()[1])));
      }
   }

   @Override
   @AtalaInternal
   public void projectProperties(Annotation mlAnnot, PdfPageRenderer renderer, RenderingContext context)
   {
      throwOnIncorrectAnnotationType(mlAnnot, FreeTextAnnot.class);
      super.projectProperties(mlAnnot, renderer, context);
      FreeTextAnnot freeText = TypeCast.as(mlAnnot,
            FreeTextAnnot.class);

      // Alignment is always written back as the Q value.
      freeText.setQ(getTextAlignment().toMLAnnotationQuadding());
      final ResourcePageRenderer rr = TypeCast.as(renderer,
            ResourcePageRenderer.class);
      // A DA string is written only when the renderer casts to ResourcePageRenderer and the
      // context proxy has a page.
      if (rr != null)
      {
         final PdfPage page = context.getProxy().getPage();
         if (page != null)
         {
            freeText.setDA(buildDAString(rr, page, getDefaultTextAppearance(), context.getPageImportResourceInfo()));
         }
      }

      if (getEffect() != null)
         freeText.setBE(getEffect().toMLBorderEffect());
      // A null or empty inset writes no RD; otherwise the four differences reverse the import, so
      // the inset in the example above gives back [10,5,20,15].
      if ((getInsetArea() != null) && !getInsetArea().isEmpty())
      {
         freeText.setRD(new double[] {getInsetArea().getLeft() - getBounds().getLeft(),
                                            getBounds().getTop() - getInsetArea().getTop(),
                                            getBounds().getRight() - getInsetArea().getRight(),
                                            getInsetArea().getBottom() - getBounds().getBottom(),});
      }
   }

   /**
    * Turns an appearance into a DA string, or null when there is none.
    */
   @AtalaInternal
   static String buildDAString(final ResourcePageRenderer rr, final PdfPage page,
                               final PdfTextAppearance appearance, final ImportResourceInfo imported)
   {
      if (appearance == null)
         return null;

      ResourceAggregator exportContext = new ResourceAggregator(rr.getContext(), page.getResources(), imported);
      // The font is aggregated into the page resources first, and the name it yields, joined to an
      // empty string, is what the DA string refers to.
      return appearance.toDAString("" + exportContext.aggregateFont(rr.getLocalResources(), rr.getGlobalResources(),
            appearance.getFontName()));
   }
   

   // ===== Simple properties =====
   public final PdfTextAppearance getDefaultTextAppearance()
   {
      return getDefaultAppearance();
   }

   /**
    * The value is checked by throwIfReadOnly before it reaches the field; the other public setters
    * work the same way.
    */
   public final void setDefaultTextAppearance(PdfTextAppearance value)
   {
      setDefaultAppearance(throwIfReadOnly(value));
   }

   private PdfTextAppearance getDefaultAppearance()
   {
      return defaultAppearance;
   }

   private void setDefaultAppearance(PdfTextAppearance value)
   {
      defaultAppearance = value;
   }

   public final AnnotationTextAlignment getTextAlignment()
   {
      return getAlignment();
   }

   public final void setTextAlignment(AnnotationTextAlignment value)
   {
      setAlignment(throwIfReadOnly(value));
   }

   private AnnotationTextAlignment getAlignment()
   {
      return alignment;
   }

   private void setAlignment(AnnotationTextAlignment value)
   {
      alignment = value;
   }

   public final String getDefaultRichTextStyleString()
   {
      return getRichTextStyle();
   }

   public final void setDefaultRichTextStyleString(String value)
   {
      setRichTextStyle(throwIfReadOnly(value));
   }

   private String getRichTextStyle()
   {
      return richTextStyle;
   }

   private void setRichTextStyle(String value)
   {
      richTextStyle = value;
   }

   public final BorderEffect getEffect()
   {
      return getBorderEffect();
   }

   public final void setEffect(BorderEffect value)
   {
      setBorderEffect(throwIfReadOnly(value));
   }

   private BorderEffect getBorderEffect()
   {
      return borderEffect;
   }

   private void setBorderEffect(BorderEffect value)
   {
      borderEffect = value;
   }

   public final PdfBounds getInsetArea()
   {
      return getInsetBounds();
   }

   public final void setInsetArea(PdfBounds value)
   {
      setInsetBounds(throwIfReadOnly(value));
   }

   private PdfBounds getInsetBounds()
   {
      return insetArea;
   }

   private void setInsetBounds(PdfBounds value)
   {
      insetArea = value;
   }
}
