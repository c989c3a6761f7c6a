package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.exporting.ResourceAggregator;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.RenderingContext;
import com.ixleza.pdfdoc.generating.rendering.ResourcePageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.CryptFilterDictionary;
import com.ixleza.pdfdoc.midlevel.PdfAppearanceDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.pdfdoc.midlevel.PdfStream2;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

import java.awt.geom.Rectangle2D;
import java.util.Map;

/**
 * An annotation of a generated page. Saving makes it into its midlevel annotation dictionary
 * ({@link #makeFinalAnnot} and {@link #projectProperties}); reading a page takes it back from one
 * ({@link #initializeFromMLAnnot}).
 */
public abstract class BaseAnnotation implements Validatable {
    /**
     * Starts empty rather than null, and setBounds refuses null.
     */
    private PdfBounds bounds = PdfBounds.empty();
    private String contents;
    private AppearanceSet appearance;
    private BorderStyle borderStyle;
    /**
     * Set by the page's annotation list when the annotation is added, and when it is read from a
     * file.
     */
    private PdfGeneratedPage parentPage;

    public final PdfBounds getBounds() {
        return bounds;
    }

    public final void setBounds(PdfBounds value) {
        if (value == null) {
            throw new IllegalArgumentException("bounds");
        }
        bounds = throwIfReadOnly(value);
    }

    public final String getContents() {
        return contents;
    }

    public final void setContents(String value) {
        contents = throwIfReadOnly(value);
    }

    /**
     * @return the templates that draw the annotation, or null to let a viewer draw it
     */
    public final AppearanceSet getAppearance() {
        return appearance;
    }

    public final void setAppearance(AppearanceSet value) {
        appearance = throwIfReadOnly(value);
    }

    /**
     * @return the style of the annotation's border, or null for the viewer's default
     */
    public final BorderStyle getBorderStyle() {
        return borderStyle;
    }

    public final void setBorderStyle(BorderStyle value) {
        borderStyle = throwIfReadOnly(value);
    }

    /**
     * @return the page the annotation is on, or null while it is on none
     */
    public final PdfGeneratedPage getParentPage() {
        return parentPage;
    }

    @AtalaInternal
    public final void setParentPage(PdfGeneratedPage value) {
        parentPage = value;
    }

    /**
     * @return the value that is about to be set (nothing here makes an annotation read-only)
     */
    protected final <T> T throwIfReadOnly(T value) {
        return value;
    }

    /**
     * @throws IllegalArgumentException when the midlevel annotation is not of the kind this annotation makes
     */
    protected final void throwOnIncorrectAnnotationType(Annotation annot, Class<? extends Annotation> type) {
        // isInstance is false for null, so a null annotation is rejected, with "null" in the
        // message.
        if (!type.isInstance(annot)) {
            throw new IllegalArgumentException("A " + getClass().getSimpleName() + " is made from a " + type.getSimpleName()
                    + ", not from a " + ((annot == null) ? "null" : annot.getClass().getSimpleName()));
        }
    }

    // ---- ML interaction ----

    /**
     * @return a new midlevel annotation of the kind this one is saved as
     */
    @AtalaInternal
    public abstract Annotation makeFinalAnnot();

    /**
     * Takes the properties of an annotation read from a page of a file.
     */
    @AtalaInternal
    public void initializeFromMLAnnot(PdfGeneratedPage parentPage, GlobalResources resources, PdfDocument doc,
            PdfPage page, Annotation annot, ImportedObjectManager importManager) {
        // Set directly, so the annotation is not added to the page's annotation list here.
        setParentPage(parentPage);
        Rectangle2D.Float rect = annot.getRect();
        // A missing Rect keeps the current bounds, which therefore stay non-null.
        if (rect != null) {
            setBounds(new PdfBounds(rect.x, rect.y, rect.width, rect.height));
        }
        setContents(annot.getContents());
        setBorderStyle(BorderStyle.toBorderStyle(annot.getBS()));
    }

    /**
     * Gives the midlevel annotation the properties of this one; the appearances become form XObjects of the
     * document that the renderer writes.
     */
    @AtalaInternal
    public void projectProperties(Annotation annot, PdfPageRenderer renderer, RenderingContext context) {
        // The doubles are narrowed to float. Rect takes left, bottom, width and height: bounds at
        // (10, 20) of 100 by 50 give a rectangle from (10, 20) to (110, 70).
        annot.setRect(new Rectangle2D.Float((float) bounds.getLeft(), (float) bounds.getBottom(), (float) bounds.getWidth(),
                (float) bounds.getHeight()));
        annot.setContents(getContents());
        // Without a border style, any BS that annot already has is left as it is.
        if (getBorderStyle() != null) {
            annot.setBS(getBorderStyle().toMLPdfBorderStyle());
        }
        ResourcePageRenderer rr = TypeCast.as(renderer, ResourcePageRenderer.class);
        PdfPage page = context.getProxy().getPage();
        // Nothing is written unless the renderer has resources, there is a page and there is at
        // least one normal appearance; a viewer then draws the annotation. Activated appearances
        // without normal ones are dropped.
        if (rr == null || page == null || getAppearance() == null || getAppearance().getNormal().isEmpty()) {
            return;
        }
        // Normal and activated forms are both made through this one aggregator.
        ResourceAggregator exporter = new ResourceAggregator(rr.getContext(), page.getResources(),
                context.getPageImportResourceInfo());
        PdfAppearanceDictionary ap = new PdfAppearanceDictionary();
        Object normal = appearanceStreams(exporter, rr, getAppearance().getNormal());
        // A single form becomes N itself; a state dictionary becomes N's dictionary form.
        if (normal instanceof PdfStream2) {
            ap.setN((PdfStream2) normal);
        } else {
            ap.setNDict((CryptFilterDictionary) normal);
        }
        // D is written only when there is at least one activated appearance.
        if (!getAppearance().getActivated().isEmpty()) {
            Object activated = appearanceStreams(exporter, rr, getAppearance().getActivated());
            if (activated instanceof PdfStream2) {
                ap.setD((PdfStream2) activated);
            } else {
                ap.setDDict((CryptFilterDictionary) activated);
            }
        }
        annot.setAP(ap);
    }

    /**
     * @return the form XObject of the templates of an annotation without states, else a dictionary of the form
     *         XObject of each state
     */
    private static Object appearanceStreams(ResourceAggregator exporter, ResourcePageRenderer renderer,
            Map<String, String> templates) {
        // Only a map holding nothing but the "" state is an appearance without states. {"": "t1"}
        // gives one form, while {"": "t1", "On": "t2"} gives a dictionary with both keys.
        if (templates.size() == 1 && templates.containsKey("")) {
            return exporter.formForTemplate(renderer, templates.get(""));
        }
        // Maps each state name to its form; an empty map gives an empty dictionary.
        CryptFilterDictionary states = new CryptFilterDictionary();
        for (Map.Entry<String, String> entry : templates.entrySet()) {
            states.getExtraEntries().put(entry.getKey(), exporter.formForTemplate(renderer, entry.getValue()));
        }
        return states;
    }

    // ---- repair support ----

    @Override
    public RepairContext makeRepairContext(Object target) {
        // A new page context is made on every call.
        return new PageRepairContext();
    }

    /**
     * @param context a context made by {@link #makeRepairContext}; the problems of another kind of context have none
     */
    @Override
    public void validate(ProblemList problems, RepairContext context) {
        validateProperties(problems, TypeCast.as(context, PageRepairContext.class));
    }

    /**
     * Subclasses add their own checks here. The border style is checked only when there is one.
     */
    protected void validateProperties(ProblemList problems, PageRepairContext context) {
        if (getBorderStyle() != null) {
            getBorderStyle().validate(problems, context);
        }
    }
}
