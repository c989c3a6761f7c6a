package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;

import java.util.Collection;

import javax.swing.event.EventListenerList;

/**
 * Base class for rendering a PdfGeneratedDocument page by page. It defines the workflow for the document as a whole and for
 * each page, and reports progress to registered listeners.
 */
public abstract class DocumentRenderer {

    private EventListenerList listeners = new EventListenerList();
    private boolean errorOccurred;

    private int pageCount = 0;
    private int pageIndex = 0;

    /**
     * Fires the document progress to all registered listeners.
     */
    protected void fireDocumentProgress(RenderProgressEvent progress) {
        Object[] listenerList = this.listeners.getListenerList();
        for (int i = listenerList.length - 2; i >= 0; i -= 2) {
            if (listenerList[i] == RenderProgressEventListener.class) {
                ((RenderProgressEventListener) listenerList[i + 1])
                        .renderProgressOccurred(progress);
            }
        }
    }

    /**
     * Registers an event listener to pull progress notification information from the document renderer.
     * 
     * @param listener
     *            whose method handler will get the progress updated event.
     */
    public final void addDocumentProgressListener(
            RenderProgressEventListener listener) {
        this.listeners.add(RenderProgressEventListener.class, listener);
    }

    /**
     * Removes an event listener to pull progress notification information from the document renderer.
     * 
     * @param listener
     *            whose method handler will get the progress updated event.
     */
    public final void removeDocumentProgressListener(
            RenderProgressEventListener listener) {
        this.listeners.remove(RenderProgressEventListener.class, listener);
    }

    protected final boolean getErrorOccurred() {
        return this.errorOccurred;
    }

    protected final void setErrorOccurred(boolean errorOccurred) {
        this.errorOccurred = errorOccurred;
    }

    /**
     * Resets the error state, reports progress and lets subclasses begin the document.
     * 
     * @param document
     *            being rendered.
     */
    private void beginDocument(PdfGeneratedDocument document) {
        this.setErrorOccurred(false);
        this.fireDocumentProgress(new RenderProgressEvent(this, this.pageIndex,
                this.pageCount, DocumentRenderer.messages[6]));
        this.llBeginDoc(document);
    }

    /**
     * Reports completion and lets subclasses clean up what {@code beginDocument} started.
     * 
     * @param document
     *            being rendered.
     */
    private void endDocument(PdfGeneratedDocument document) {
        this.fireDocumentProgress(new RenderProgressEvent(this,
                this.pageCount, this.pageCount, DocumentRenderer.messages[0]));
        this.llEndDoc(document);

    }

    /**
     * Renders all pages of the document.
     * 
     * @param document
     *            to render.
     */
    public void render(PdfGeneratedDocument document) {
        this.render(document, document.getPages());
    }

    /**
     * Renders the given pages of the document.
     * 
     * @param document
     *            to render.
     * @param pages
     *            only these pages will be rendered, in iteration order.
     */
    public void render(PdfGeneratedDocument document, Collection<BasePage> pages) {
        this.pageCount = pages.size();
        this.pageIndex = 0;

        if (this.pageCount == 0) {
            this.setErrorOccurred(false);
            this.fireDocumentProgress(new RenderProgressEvent(this, 1, 1,
                    DocumentRenderer.messages[3]));
            return;
        }
        // opening document
        this.beginDocument(document);
        try {
            for (BasePage page : pages) {
                this.renderPage(document, page);
                this.pageIndex++;
            }

        } catch (RuntimeException e) {
            this.setErrorOccurred(true);
            throw e;
        } finally {
            this.endDocument(document);
        }

    }

    /**
     * Orchestrates the rendering of a single page.
     * 
     * @param document
     * @param page
     */
    private void renderPage(PdfGeneratedDocument document, BasePage page) {
        this.beginPage(document, page);

        this.generatePage(document, page, this.makePageRenderer(document, page));

        this.endPage(document, page);
    }

    /**
     * Reports progress for the finished page and lets subclasses end it.
     * 
     * @param document
     *            being rendered.
     * @param page
     *            that has been rendered.
     */
    private void endPage(PdfGeneratedDocument document, BasePage page) {
        this.fireDocumentProgress(new RenderProgressEvent(this, this.pageIndex, this.pageCount, DocumentRenderer.messages[1] + this.pageIndex + DocumentRenderer.messages[2]));
        this.llEndPage(document, page);
    }

    protected void llEndPage(PdfGeneratedDocument document, BasePage page) {
    }

    private void beginPage(PdfGeneratedDocument document, BasePage page) {
        int pageOffset = document.getPages().indexOf(page);
        this.fireDocumentProgress(new RenderProgressEvent(this, pageOffset,
                document.getPages().size(), DocumentRenderer.messages[4]
                        + pageOffset + DocumentRenderer.messages[5]));
        this.llBeginPage(document, page);

    }

    protected void llBeginPage(PdfGeneratedDocument document, BasePage page) {
    }

    private void generatePage(PdfGeneratedDocument document, BasePage page, PdfPageRenderer pageRenderer) {

        // operate the page rendering.
        this.llGenerate(document, page, pageRenderer);
    }

    protected abstract PdfPageRenderer makePageRenderer(PdfGeneratedDocument document, BasePage targetPage);

    /**
     * This method is called before any page is rendered.
     * 
     * @param document
     *            being rendered.
     */
    protected void llBeginDoc(PdfGeneratedDocument document) {
    }

    /**
     * Renders the contents of the page. Does nothing by default.
     * 
     * @param document
     *            being rendered.
     * @param page
     *            that is being rendered.
     * @param renderer
     *            to use when drawing out the specific page.
     */
    protected void llGenerate(PdfGeneratedDocument document, BasePage page, PdfPageRenderer renderer) {

    }

    /**
     * This method is called from the {@code render} method to allow for clean up after the document has been written.
     * 
     * @param document
     *            being rendered.
     */
    protected void llEndDoc(PdfGeneratedDocument document) {

    }

    // string table for progress messages.
    private static final String[] messages;

    static {
        messages = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
    }

    // Strings are stored XOR-masked with a rotating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
            case 0:
                key = 23;
                break;
            case 1:
                key = 62;
                break;
            case 2:
                key = 41;
                break;
            case 3:
                key = 30;
                break;
            default:
                key = 22;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

}
