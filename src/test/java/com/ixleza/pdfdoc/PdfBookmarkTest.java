/*
 * Builds generated documents with nested PdfBookmark trees, renders them with
 * GeneratedDocumentRenderer and matches regexes against the catalog, outline and items in the
 * whitespace-squeezed output. It checks that validation reports a destination to a page that does
 * not exist. Calling toMLPdfOutline directly, it checks how open and closed bookmarks set Count
 * and the sibling and parent links.
 */
package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.actions.PdfAction;
import com.ixleza.pdfdoc.actions.PdfDestination;
import com.ixleza.pdfdoc.actions.PdfJavaScriptAction;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.rendering.GeneratedDocumentRenderer;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.PdfOutline;
import com.ixleza.pdfdoc.midlevel.PdfOutlineItem;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * PDF-BOOKMARKS: a generated document's bookmark tree saved as its outline; the MidLevel reader stops at the
 * header that hidden strings of PdfDocument2 leave out of the file. Validation of the destinations' pages.
 */
class PdfBookmarkTest {

    /**
     * Every page is 200 by 100, and destinations number pages from 0, so document(3) has pages 0
     * to 2.
     */
    private static PdfGeneratedDocument document(int pages) {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        for (int i = 0; i < pages; i++)
            doc.getPages().add(new PdfGeneratedPage(new PdfBounds(0, 0, 200, 100)));
        return doc;
    }

    @Test
    void aTreeOfThreeBookmarksIsSavedAsTheOutlineWithEveryPageInThePageTree() throws Exception {
        PdfGeneratedDocument doc = document(3);
        // The arguments are title, colour, style, destination and an open flag; only chapter1 is
        // open, so only its section adds to the outline's count.
        PdfBookmark chapter1 = new PdfBookmark("Chapter 1", Color.RED, EnumSet.of(FontStyle.BOLD),
                PdfDestination.fitPageAction(0), true);
        PdfBookmark section = new PdfBookmark("Section 1.1", new Color(0, 128, 255), EnumSet.of(FontStyle.ITALIC),
                PdfDestination.fitWidthAction(1, 80.0), false);
        chapter1.getChildren().add(section);
        PdfBookmark chapter2 = new PdfBookmark("Chapter 2 \u2013 Zoom", new Color(0, 102, 0),
                EnumSet.of(FontStyle.BOLD, FontStyle.ITALIC), PdfDestination.pointZoomAction(2, new Point2D.Float(10, 90), 2), false);
        doc.getBookmarkTree().getBookmarks().add(chapter1);
        doc.getBookmarkTree().getBookmarks().add(chapter2);
        // A named JavaScript is written into the catalog's Names dictionary under /JavaScript.
        doc.getJavaScripts().add("init", new PdfJavaScriptAction("var total = 0;"));

        MemoryImageOutputStream out = new MemoryImageOutputStream();
        new GeneratedDocumentRenderer(out).render(doc);
        String file = new String(out.toArray(), StandardCharsets.ISO_8859_1);
        // the header's hidden strings leave only the version ("1.4") before the catalog
        file = file.substring(file.indexOf("1 0 obj"));
        // Squeezing whitespace lets each regex match one line, and \\d+ stands for object numbers
        // that can change.
        String squeezed = file.replaceAll("\\s+", " ");
        assertTrue(squeezed.matches(".*1 0 obj << /Type /Catalog /Outlines \\d+ 0 R /Pages \\d+ 0 R /Names << "
                + "/JavaScript << /Names \\[ \\(init\\) << /Type /Action /JS \\(var total = 0;\\) /S /JavaScript >> \\] >> >> >>.*"), squeezed);
        // the outline counts the open chapter's section; bold is 2, italic 1; colours from 0 to 1
        assertTrue(squeezed.matches(".*<< /Type /Outlines /Count 3 /First \\d+ 0 R /Last \\d+ 0 R >>.*"), squeezed);
        // Chapter 1 is written red as 1 0 0 and counts its one section; First and Last name that
        // section, and Next names chapter 2.
        assertTrue(squeezed.matches(".*<< /A << /Type /Action /D \\d+ 0 R /Fit /S /GoTo >> /C \\[ 1 0 0 \\] /Count 1 /F 2 "
                + "/First \\d+ 0 R /Last \\d+ 0 R /Next \\d+ 0 R /Parent \\d+ 0 R /Title \\(Chapter 1\\) >>.*"), squeezed);
        // The point-zoom destination is written as /XYZ x y zoom; green 102 / 255 is 0.4 with
        // trailing digits; /F 3 is bold plus italic; Count 0 means no children.
        assertTrue(squeezed.matches(".*/D \\d+ 0 R /XYZ 10 90 2 /S /GoTo >> /C \\[ 0 0\\.4\\d* 0 \\] /Count 0 /F 3 /Parent.*"), squeezed);

        // reading it back stops at the file's header, whose "%PDF-" is hidden (PdfDocument2 line 133):
        // PdfFileParser finds no version (line 128)
        assertThrows(PdfParseException.class,
                () -> new com.ixleza.pdfdoc.midlevel.PdfDocument(new ByteArrayImageInputStream(out.toArray())));

        // a page a destination reaches may be written before the page tree: each save, every page has its Parent
        for (int i = 0; i < 12; i++) {
            // A fresh stream for each pass renders the same document again, so the Parent check
            // must hold on every save.
            MemoryImageOutputStream again = new MemoryImageOutputStream();
            new GeneratedDocumentRenderer(again).render(doc);
            // The lazy (.*?) stops at the first ">> endobj", and the space after "/Page" rules out
            // the /Pages tree node, so each match is one page.
            Matcher page = Pattern.compile("<< /Type /Page (.*?)>> endobj")
                    .matcher(new String(again.toArray(), StandardCharsets.ISO_8859_1).replaceAll("\\s+", " "));
            for (int n = 0; n < 3; n++) {
                assertTrue(page.find() && page.group(1).contains("/Parent "), page.group());
            }
        }
    }

    @Test
    void aBookmarkToAMissingPageIsReportedByValidate() {
        PdfGeneratedDocument doc = document(2);
        // The two-argument constructor takes a title and an action; page 1 is the last page of
        // this document.
        PdfBookmark intro = new PdfBookmark("Intro", PdfDestination.fitPageAction(1));
        // Page 2 is past the last page of a two-page document.
        PdfAction missing = PdfDestination.fitPageAction(2);
        intro.getChildren().add(new PdfBookmark("Appendix", missing));
        doc.getBookmarkTree().getBookmarks().add(intro);

        ProblemList problems = new ProblemList();
        PdfBookmarkTree tree = doc.getBookmarkTree();
        // The context made from the document lets validation check each destination's page, nested
        // bookmarks included, since the problem comes from the child.
        tree.validate(problems, tree.makeRepairContext(doc));
        assertEquals(1, problems.size());
        // The problem's source is the action object itself.
        assertSame(missing, ((Problem<?, ?>) problems.get(0)).getSource());
        assertFalse(problems.get(0).repair(), "it cannot be repaired");

        // makeRepairContext takes only a generated document, and validate refuses a context that
        // makeRepairContext did not make.
        assertThrows(IllegalArgumentException.class, () -> tree.makeRepairContext("not a document"));
        assertThrows(IllegalArgumentException.class, () -> tree.validate(problems, new RepairContext()));
    }

    @Test
    void aClosedBookmarkCountsItsItemsNegativeAndAddsNoneToItsParent() {
        PdfBookmarkTree tree = new PdfBookmarkTree();
        // A bookmark made without an open flag is closed, as its negative Count shows.
        PdfBookmark closed = new PdfBookmark("Closed", null);
        closed.getChildren().add(new PdfBookmark("a", null));
        closed.getChildren().add(new PdfBookmark("b", null));
        PdfBookmark open = new PdfBookmark("Open", Color.BLACK, EnumSet.noneOf(FontStyle.class), null, true);
        open.getChildren().add(closed);
        tree.getBookmarks().add(open);

        PdfOutline outline = tree.toMLPdfOutline(new PdfCatalog(), new PdfDocument2(new MemoryImageOutputStream()));
        PdfOutlineItem openItem = outline.getFirst();
        PdfOutlineItem closedItem = openItem.getFirst();
        // The open item counts its one visible child; the closed item counts minus its two hidden
        // children; so the outline total of 2 is open plus closed.
        assertEquals(1, openItem.getCount());
        assertEquals(-2, closedItem.getCount());
        assertEquals(2, outline.getCount());
        // Children a and b are linked both ways through Next and Prev.
        assertSame(closedItem.getFirst().getNext(), closedItem.getLast());
        assertSame(closedItem.getFirst(), closedItem.getLast().getPrev());
        assertSame(openItem, closedItem.getParent());
        // A bookmark with a null action gets no A entry.
        assertNull(openItem.getA(), "no click action, no A");
        // An empty tree gives no outline, even with a null document.
        assertNull(new PdfBookmarkTree().toMLPdfOutline(new PdfCatalog(), null));
    }
}
