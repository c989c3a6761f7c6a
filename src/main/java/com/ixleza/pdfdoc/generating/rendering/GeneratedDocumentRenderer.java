package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.annotations.BaseAnnotation;
import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;
import com.ixleza.pdfdoc.generating.exporting.ResourceAggregator;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.CryptFilterDictionary;
import com.ixleza.pdfdoc.midlevel.PageNode;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.pdfdoc.midlevel.VersionMismatchAction;

import java.io.IOException;
import java.util.HashMap;

import javax.imageio.stream.ImageOutputStream;

/**
 * Saves a generated document: each page's drawing list becomes the page's content stream, the resources it
 * used go into its resource dictionary, its annotations into its Annots (and its widgets into the form's
 * fields), and the document, with its bookmarks and named scripts, is written to the output when all pages
 * are done. An entry of a later PDF version raises the file's version.
 */
public class GeneratedDocumentRenderer extends DocumentRenderer {
    private final ImageOutputStream output;
    private PdfDocument2 pdf;
    private PdfCatalog catalog;
    private HashMap<Object, Object> documentResources;
    private PdfPage mlPage;
    private OutputIntentList formFields;

    public GeneratedDocumentRenderer(ImageOutputStream output) {
        if (output == null) {
            throw new IllegalArgumentException("output");
        }
        this.output = output;
    }

    @Override
    protected void llBeginDoc(PdfGeneratedDocument document) {
        pdf = new PdfDocument2(output);
        // With REWRITE, an entry of a later PDF version raises the file's version.
        pdf.setVersionMismatchAction(VersionMismatchAction.REWRITE);
        catalog = new PdfCatalog();
        // These are created for each document, so each render starts without resources, fields or
        // pages from an earlier one.
        documentResources = new HashMap<Object, Object>();
        formFields = new OutputIntentList();
    }

    @Override
    protected PdfPageRenderer makePageRenderer(PdfGeneratedDocument document, BasePage targetPage) {
        // Only generated pages can be rendered. Any other BasePage throws before a page object is
        // made for it.
        PdfGeneratedPage page = TypeCast.as(targetPage, PdfGeneratedPage.class);
        if (page == null) {
            throw new PdfException("Cannot render a page of type " + targetPage.getClass().getName());
        }
        PdfBounds box = page.getMediaBox();
        mlPage = new PdfPage();
        // The media box is written as [left bottom right top], for example 0 0 612 792.
        mlPage.setMediaBox(new double[] { box.getLeft(), box.getBottom(), box.getRight(), box.getTop() });
        mlPage.setRotate(page.getRotation().getValue());
        LocalResources local = new LocalResources(documentResources, page.getImportResourceInfo());
        return new ResourcePageRenderer(document.getResources(), local, pdf, mlPage, true);
    }

    @Override
    protected void llGenerate(PdfGeneratedDocument document, BasePage page, PdfPageRenderer renderer) {
        PdfGeneratedPage generated = (PdfGeneratedPage) page;
        ResourcePageRenderer pageRenderer = (ResourcePageRenderer) renderer;
        // The drawing list is rendered into the page renderer's graphics, which then become the
        // page contents.
        generated.getDrawingList().render(pageRenderer);
        mlPage.setContents(pageRenderer.getGraphics());
        PageNode node = new PageNode(mlPage);
        // the annotations first: the resources they use go into the page's resource dictionary too
        projectAnnotations(generated, pageRenderer, new RenderingContext(node, generated.getImportResourceInfo()));
        new ResourceAggregator(pdf, mlPage.getResources(), generated.getImportResourceInfo()).aggregate(pageRenderer);
        mlPage.setParent(catalog.getPages());
        catalog.getPages().getKids().add(node);
    }

    /**
     * Makes each annotation of the page into its midlevel dictionary, an object of its own in the page's Annots;
     * a widget is also a field of the document's form.
     */
    private void projectAnnotations(PdfGeneratedPage page, ResourcePageRenderer renderer, RenderingContext context) {
        // A page without annotations gets no Annots entry.
        if (page.getAnnotations().isEmpty()) {
            return;
        }
        // Each annotation gets its own reference before it is listed. A widget is the same object
        // in both Annots and the form's Fields.
        OutputIntentList annots = new OutputIntentList();
        for (BaseAnnotation annotation : page.getAnnotations()) {
            Annotation annot = annotation.makeFinalAnnot();
            annotation.projectProperties(annot, renderer, context);
            pdf.getReference(annot);
            annots.add(annot);
            if (annotation instanceof BaseWidgetAnnotation) {
                formFields.add(annot);
            }
        }
        mlPage.getExtraEntries().put("Annots", annots);
    }

    @Override
    protected void llEndDoc(PdfGeneratedDocument document) {
        // After a failed render the document is not written, and no outlines, names or form are
        // built.
        if (getErrorOccurred()) {
            return;
        }
        catalog.setOutlines(document.getBookmarkTree().toMLPdfOutline(catalog, pdf));
        if (!document.getJavaScripts().isEmpty()) {
            CryptFilterDictionary names = new CryptFilterDictionary();
            names.getExtraEntries().put("JavaScript", document.getJavaScripts().toMLPdfJavaScriptActionTree(catalog, pdf));
            catalog.getExtraEntries().put("Names", names);
        }
        if (!formFields.isEmpty()) {
            CryptFilterDictionary acroForm = new CryptFilterDictionary();
            acroForm.getExtraEntries().put("Fields", formFields);
            catalog.getExtraEntries().put("AcroForm", acroForm);
        }
        // The output is flushed but not closed; closing it stays with the caller that supplied it.
        try {
            writeDocument(pdf, catalog);
            output.flush();
        } catch (IOException e) {
            PdfErrors.exception(e);
        }
    }

    /**
     * Writes the document once all pages are rendered (a signer writes it signed).
     */
    protected void writeDocument(PdfDocument2 pdf, PdfCatalog catalog) throws IOException {
        pdf.writeDocument(catalog, true);
    }
}
