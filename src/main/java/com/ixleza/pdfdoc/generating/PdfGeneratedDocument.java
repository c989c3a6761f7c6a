package com.ixleza.pdfdoc.generating;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.PdfBookmarkTree;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.actions.PdfJavaScriptActionListCollection;
import com.ixleza.pdfdoc.generating.rendering.GeneratedDocumentRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceConsumer;
import com.ixleza.pdfdoc.generating.resourcehandling.ResourceRegistry;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * A PDF document made by drawing on pages with resources (fonts, images, templates, colour spaces)
 * shared by the whole document.
 */
public class PdfGeneratedDocument implements ResourceRegistry {
    /**
     * The pages in document order. getPages hands out this list, and it is changed in place.
     */
    private final ArrayList<BasePage> pages = new ArrayList<BasePage>();
    private final GlobalResources resources;
    private final PdfBookmarkTree bookmarkTree = new PdfBookmarkTree();
    private final PdfJavaScriptActionListCollection javaScripts = new PdfJavaScriptActionListCollection();

    public PdfGeneratedDocument() {
        // The resources get this document as their registry, through which they reach the drawing
        // lists of its pages.
        resources = new GlobalResources(this);
    }

    public final GlobalResources getResources() {
        return resources;
    }

    public final List<BasePage> getPages() {
        return pages;
    }

    /**
     * @return the document's bookmarks, written as its outline when it is saved
     */
    public final PdfBookmarkTree getBookmarkTree() {
        return bookmarkTree;
    }

    /**
     * @return the document's named scripts, written into its name dictionary when it is saved
     */
    public final PdfJavaScriptActionListCollection getJavaScripts() {
        return javaScripts;
    }

    /**
     * Writes the document as a PDF file to the stream (which stays open).
     */
    public void save(OutputStream stream) {
        // Closing this image stream flushes its cache into stream but leaves stream open.
        MemoryCacheImageOutputStream output = new MemoryCacheImageOutputStream(stream);
        new GeneratedDocumentRenderer(output).render(this);
        try {
            output.close();
        } catch (IOException e) {
            PdfErrors.exception(e);
        }
    }

    @Override
    public Iterable<PdfResourceConsumer> getResourceConsumers() {
        // Only generated pages have drawing lists; other pages add no consumer. Each call builds a
        // new list in page order.
        ArrayList<PdfResourceConsumer> consumers = new ArrayList<PdfResourceConsumer>();
        for (BasePage page : pages) {
            if (page instanceof PdfGeneratedPage) {
                consumers.add(((PdfGeneratedPage) page).getDrawingList());
            }
        }
        return consumers;
    }
}
