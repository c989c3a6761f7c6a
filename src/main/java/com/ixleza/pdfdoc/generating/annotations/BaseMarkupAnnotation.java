/*
 * Keeps a markup annotation's intent and carries it to and from the lower-level MarkupAnnotation.
 * initializeFromMLAnnot lets the base class read the shared properties and then reads IT.
 * projectProperties writes the base properties and then writes IT. Both check the annotation
 * against MarkupAnnotation before they cast it.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.RenderingContext;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.MarkupAnnotation;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.products.AtalaInternal;

/**
 * A markup annotation (a note, a caret, a text box ...): an annotation with an intent.
 */
public abstract class BaseMarkupAnnotation extends BaseAnnotation {
    private AnnotationIntent intent;

    /**
     * @return what the annotation is meant for, or null for its plain use
     */
    public final AnnotationIntent getIntent() {
        return intent;
    }

    public final void setIntent(AnnotationIntent value) {
        // The value is stored only after it passes through throwIfReadOnly.
        intent = throwIfReadOnly(value);
    }

    @Override
    @AtalaInternal
    public void initializeFromMLAnnot(PdfGeneratedPage parentPage, GlobalResources resources, PdfDocument doc,
            PdfPage page, Annotation annot, ImportedObjectManager importManager) {
        // The type is checked before the base class runs, so a wrong annotation is refused before
        // any property is read.
        throwOnIncorrectAnnotationType(annot, MarkupAnnotation.class);
        super.initializeFromMLAnnot(parentPage, resources, doc, page, annot, importManager);
        // This runs after super, so the intent is set last.
        setIntent(AnnotationIntent.fromMLAnnotationIntent(((MarkupAnnotation) annot).getIT()));
    }

    @Override
    @AtalaInternal
    public void projectProperties(Annotation annot, PdfPageRenderer renderer, RenderingContext context) {
        throwOnIncorrectAnnotationType(annot, MarkupAnnotation.class);
        super.projectProperties(annot, renderer, context);
        // A null intent writes no IT entry and leaves whatever the annotation already holds.
        if (getIntent() != null) {
            ((MarkupAnnotation) annot).setIT(getIntent().toMLAnnotationIntent());
        }
    }
}
