/*
 * Tests how high-level actions are turned into MidLevel objects and written by PdfDocument2. Every
 * test shares a catalog of three pages and one writer. Conversion resolves page indexes against
 * that catalog. The test then writes catalog and actions into the in-memory stream and checks the
 * squeezed text. The name-tree test also converts the MidLevel tree back into a script collection
 * and compares names and code in order.
 */
package com.ixleza.pdfdoc.actions;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfIndexedPageReference;
import com.ixleza.pdfdoc.midlevel.Action;
import com.ixleza.pdfdoc.midlevel.ExplicitDestination;
import com.ixleza.pdfdoc.midlevel.FitMode;
import com.ixleza.pdfdoc.midlevel.GoToAction;
import com.ixleza.pdfdoc.midlevel.JavaScriptAction;
import com.ixleza.pdfdoc.midlevel.JavaScriptNameTree;
import com.ixleza.pdfdoc.midlevel.PageNode;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.PdfPage;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * PDF-ACTIONS: go-to-view actions and JavaScript actions to their MidLevel form, written by PdfDocument2;
 * named document scripts to their name tree and back. The hidden strings of ExplicitDestination.toStream (the
 * two println("") around the array) leave the brackets out of written destinations, and those of PdfDocument2
 * the file's header, where reading the actions back stops.
 */
class PdfActionsTest {
    /**
     * Every destination in these tests uses a page index from 0 to 2, so each must fall within the
     * three pages the constructor adds.
     */
    private final PdfCatalog catalog = new PdfCatalog();
    private final MemoryImageOutputStream out = new MemoryImageOutputStream();
    /**
     * Writes into out, and getReference later gives the object IDs matched in the text, so this
     * same writer must be the one passed to toMLPdfAction.
     */
    private final PdfDocument2 pdf = new PdfDocument2(out);

    /**
     * JUnit Jupiter builds a new instance for each test method, so each test starts with exactly
     * three empty pages and an empty output.
     */
    PdfActionsTest() {
        for (int i = 0; i < 3; i++)
            catalog.getPages().getKids().add(new PageNode(new PdfPage()));
    }

    /** Writes the catalog and the MidLevel actions; returns the file written, its white space squeezed. */
    private String write(List<Action> actions) throws Exception {
        // The catalog goes out first and the actions follow as objects of their own, so the
        // returned text holds both.
        pdf.writeDocument(catalog, false);
        for (Action a : actions)
            pdf.writeObjectEarly(a);
        // ISO-8859-1 turns each byte into one char, and squeezing white space to single spaces
        // lets the checks ignore line ends and indentation.
        return new String(out.toArray(), StandardCharsets.ISO_8859_1).replaceAll("\\s+", " ");
    }

    @Test
    void destinationsAndAJavaScriptActionAreWrittenInTheirMidlevelForm() throws Exception {
        // Indexes 0, 1 and 2 name the catalog's three pages; fitWidth carries top 500, and zoom
        // carries the point (72, 700) and factor 1.5.
        PdfGoToViewAction fitPage = PdfDestination.fitPageAction(0);
        PdfGoToViewAction fitWidth = PdfDestination.fitWidthAction(1, 500.0);
        PdfGoToViewAction zoom = PdfDestination.pointZoomAction(2, new Point2D.Float(72, 700), 1.5);
        PdfJavaScriptAction script = new PdfJavaScriptAction("app.alert('Total: ' + total);");

        List<PageNode> pages = catalog.getPages().getPageList();
        // Conversion resolves index 1 to the catalog's page node, checked by identity with
        // assertSame, not by equality.
        ExplicitDestination d = ((GoToAction) fitWidth.toMLPdfAction(catalog, pdf)).getD();
        assertSame(pages.get(1), d.getPage());
        assertEquals(FitMode.FIT_H, d.getFitMode());
        assertEquals(500.0, d.getTop().get());
        d = ((GoToAction) zoom.toMLPdfAction(catalog, pdf)).getD();
        assertSame(pages.get(2), d.getPage());
        assertEquals(FitMode.XYZ, d.getFitMode());
        // The Point2D.Float (72, 700) splits into left 72 and top 700, widened to double.
        assertEquals(72.0, d.getLeft().get());
        assertEquals(700.0, d.getTop().get());
        assertEquals(1.5, d.getZoom().get());

        // List.of keeps the order fitPage, fitWidth, zoom, script, which is the order write emits
        // them in.
        List<Action> ml = List.of(fitPage.toMLPdfAction(catalog, pdf), fitWidth.toMLPdfAction(catalog, pdf),
                zoom.toMLPdfAction(catalog, pdf), script.toMLPdfAction(catalog, pdf));
        String written = write(ml);
        // The page IDs are read from the writer after writing, and each forms the indirect
        // reference "ID 0 R" that the destinations carry.
        String page0 = pdf.getReference(pages.get(0).getPage()).getID() + " 0 R";
        String page2 = pdf.getReference(pages.get(2).getPage()).getID() + " 0 R";
        // the brackets of each destination's array are hidden (ExplicitDestination.toStream)
        assertTrue(written.contains("<< /Type /Action /D " + page0 + " /Fit /S /GoTo >>"), written);
        // For XYZ the numbers follow the mode as left, top, zoom: 72 700 1.5.
        assertTrue(written.contains("/D " + page2 + " /XYZ 72 700 1.5 /S /GoTo >>"), written);
        // Inside the PDF literal string the script's parentheses are escaped with a backslash, and
        // the Java literal doubles each backslash.
        assertTrue(written.contains("<< /Type /Action /JS (app.alert\\('Total: ' + total\\);) /S /JavaScript >>"));
        // reading the actions back stops at the file's header, whose "%PDF-" is hidden (PdfDocument2 line 133)
        assertThrows(PdfParseException.class, () -> new PdfDocument(new ByteArrayImageInputStream(out.toArray())));
    }

    @Test
    void theOtherFitModesAndAListOfActionsAreWrittenInTheirMidlevelForm() throws Exception {
        // The list's first action becomes the MidLevel head, and the other actions are chained
        // under its Next.
        PdfActionList list = new PdfActionList();
        list.add(PdfDestination.fitHeightAction(0, 36.0));
        list.add(PdfDestination.fitRectangleAction(1, new Rectangle2D.Float(10, 20, 100, 50)));
        list.add(PdfDestination.fitBoundsAction(2));
        list.add(PdfDestination.fitBoundsWidthAction(0, 700.0));
        list.add(new PdfJavaScriptAction("this.print();"));
        Action first = list.toMLPdfAction(catalog, pdf);
        // Five actions were added, so the head's Next holds the remaining four.
        assertEquals(4, first.getNext().size());

        String written = write(List.of(first));
        // fitHeight's 36 follows FitV, and the Next array opens right after it with the second
        // action.
        assertTrue(written.contains("/FitV 36 /Next [ << /Type /Action /D "), written);
        // From x 10, y 20, width 100, height 50 the numbers are x, y plus height, x plus width, y:
        // 10 70 110 20.
        assertTrue(written.contains(" /FitR 10 70 110 20 /S /GoTo >>"), written);
        assertTrue(written.contains(" /FitB /S /GoTo >>") && written.contains(" /FitBH 700 /S /GoTo >>"), written);
        // The script is the last of the list, so its dictionary closes the Next array.
        assertTrue(written.contains("<< /Type /Action /JS (this.print\\(\\);) /S /JavaScript >> ]"), written);
    }

    @Test
    void aDestinationWithoutPageOrRectangleSideIsRefused() {
        // A destination made without a page index has no page, and conversion throws even with no
        // writer passed.
        PdfDestination noPage = PdfDestination.fitPage();
        assertThrows(PdfException.class, () -> noPage.toMLPdfDestination(null));
        PdfDestination rect = PdfDestination.fitRectangle(new Rectangle2D.Float(0, 0, 10, 10));
        rect.setPage(new PdfIndexedPageReference(0));
        // Clearing only the right side leaves a rectangle destination incomplete, and conversion
        // refuses that too.
        rect.setRight(null);
        assertThrows(PdfException.class, () -> rect.toMLPdfDestination(null));
    }

    @Test
    void twoNamedDocumentScriptsGoToANameTreeAndBack() throws Exception {
        // Scripts are grouped by name: adding under a name already present appends to that name's
        // list, so "init" holds two.
        PdfJavaScriptActionListCollection scripts = new PdfJavaScriptActionListCollection();
        scripts.add("init", new PdfJavaScriptAction("var total = 0;"));
        scripts.add("init", new PdfJavaScriptAction("total += 1;"));
        scripts.add("check", new PdfJavaScriptAction("app.alert(total);"));

        // Each name maps to one MidLevel action, the head of its list, and the later scripts of
        // the same name hang under its Next.
        JavaScriptNameTree tree = scripts.toMLPdfJavaScriptActionTree(catalog, pdf);
        pdf.writeObjectEarly(tree);
        String written = new String(out.toArray(), StandardCharsets.ISO_8859_1).replaceAll("\\s+", " ");
        // the names in order, each with its action; the second script of "init" is its first one's Next
        assertTrue(written.contains("<< /Names [ (check) << /Type /Action /JS (app.alert\\(total\\);) /S /JavaScript >> "
                + "(init) << /Type /Action /JS (var total = 0;) /Next [ << /Type /Action /JS (total += 1;) /S /JavaScript >> ] "
                + "/S /JavaScript >> ] >>"), written);

        // Converted back with no catalog, the keys come out as check then init, the order the tree
        // holds, not the order they were added.
        PdfJavaScriptActionListCollection back = PdfJavaScriptActionListCollection.fromMLPdfJavaScriptActionTree(null, tree);
        assertEquals(List.of("check", "init"), new ArrayList<String>(back.keySet()));
        assertEquals(List.of("app.alert(total);"), codes(back.get("check")));
        // The Next chain unfolds into the list head first, keeping the order the scripts were
        // added.
        assertEquals(List.of("var total = 0;", "total += 1;"), codes(back.get("init")));
        // Every value in the tree, each head included, is a JavaScriptAction.
        for (Map.Entry<String, Action> e : tree.getNamesList())
            assertTrue(e.getValue() instanceof JavaScriptAction);
    }

    /**
     * Casts each action to PdfJavaScriptAction, so a list holding another kind of action fails
     * with ClassCastException.
     */
    private static List<String> codes(PdfActionList list) {
        List<String> codes = new ArrayList<String>();
        for (PdfAction a : list)
            codes.add(((PdfJavaScriptAction) a).getCode());
        return codes;
    }
}
