package com.ixleza.pdfdoc.actions;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfIndexedPageReference;
import com.ixleza.pdfdoc.PdfPageFitMode;
import com.ixleza.pdfdoc.midlevel.Action;
import com.ixleza.pdfdoc.midlevel.ActionWriter;
import com.ixleza.pdfdoc.midlevel.ExplicitDestination;
import com.ixleza.pdfdoc.midlevel.FitMode;
import com.ixleza.pdfdoc.midlevel.GoToAction;
import com.ixleza.pdfdoc.midlevel.JavaScriptAction;
import com.ixleza.pdfdoc.midlevel.JavaScriptNameTree;
import com.ixleza.pdfdoc.midlevel.PageNode;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.pdfdoc.midlevel.TestPdfs;

import com.ixleza.pdfdoc.PdfException;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * PDF-ACTIONS: go-to-view actions and JavaScript actions to their MidLevel form, written by PdfDocument2 and
 * read back into public actions; named document scripts to their name tree and back. The hidden strings of
 * ExplicitDestination.toStream (the two println("") around the array) leave the brackets out of written
 * destinations; TestPdfs.fileOfWrittenObjects puts them back, with the header and cross-reference stream.
 */
class PdfActionsTest {
    private final PdfCatalog catalog = new PdfCatalog();
    private final MemoryImageOutputStream out = new MemoryImageOutputStream();
    private final PdfDocument2 pdf = new PdfDocument2(out);
    private PdfDocument document;

    PdfActionsTest() {
        for (int i = 0; i < 3; i++)
            catalog.getPages().getKids().add(new PageNode(new PdfPage()));
    }

    /** Writes the catalog and the MidLevel actions, and reads each action back from the file. */
    private List<Action> writeAndReadBack(List<Action> actions, StringBuilder written) throws Exception {
        pdf.writeDocument(catalog, false);
        for (Action a : actions)
            pdf.writeObjectEarly(a);
        written.append(new String(out.toArray(), StandardCharsets.ISO_8859_1).replaceAll("\\s+", " "));
        document = new PdfDocument(new ByteArrayImageInputStream(TestPdfs.fileOfWrittenObjects(written.toString(), 1)));
        List<Action> read = new ArrayList<Action>();
        for (Action a : actions) {
            PdfDictionary dict = (PdfDictionary) document.getObject(pdf.getReference(a).getID(), 0, PdfDictionary.class);
            read.add((Action) ActionWriter.fromFilePdfObject(document, dict, true, null));
        }
        return read;
    }

    /** @return the one public action of the MidLevel action read */
    private PdfAction readBack(Action action) {
        PdfActionList list = new PdfActionList();
        PdfAction.FromMLPdfAction(document, action, list);
        assertEquals(1, list.size());
        return list.get(0);
    }

    @Test
    void destinationsAndAJavaScriptActionGoToTheirMidlevelFormAndBack() throws Exception {
        PdfGoToViewAction fitPage = PdfDestination.fitPageAction(0);
        PdfGoToViewAction fitWidth = PdfDestination.fitWidthAction(1, 500.0);
        PdfGoToViewAction zoom = PdfDestination.pointZoomAction(2, new Point2D.Float(72, 700), 1.5);
        PdfJavaScriptAction script = new PdfJavaScriptAction("app.alert('Total: ' + total);");

        List<PageNode> pages = catalog.getPages().getPageList();
        ExplicitDestination d = ((GoToAction) fitWidth.toMLPdfAction(catalog, pdf)).getD();
        assertSame(pages.get(1), d.getPage());
        assertEquals(FitMode.FIT_H, d.getFitMode());
        assertEquals(500.0, d.getTop().get());
        d = ((GoToAction) zoom.toMLPdfAction(catalog, pdf)).getD();
        assertSame(pages.get(2), d.getPage());
        assertEquals(FitMode.XYZ, d.getFitMode());
        assertEquals(72.0, d.getLeft().get());
        assertEquals(700.0, d.getTop().get());
        assertEquals(1.5, d.getZoom().get());

        List<Action> ml = List.of(fitPage.toMLPdfAction(catalog, pdf), fitWidth.toMLPdfAction(catalog, pdf),
                zoom.toMLPdfAction(catalog, pdf), script.toMLPdfAction(catalog, pdf));
        StringBuilder written = new StringBuilder();
        List<Action> read = writeAndReadBack(ml, written);
        String page0 = pdf.getReference(pages.get(0).getPage()).getID() + " 0 R";
        String page2 = pdf.getReference(pages.get(2).getPage()).getID() + " 0 R";
        assertTrue(written.toString().contains("<< /Type /Action /D " + page0 + " /Fit /S /GoTo >>"), written.toString());
        assertTrue(written.toString().contains("/D " + page2 + " /XYZ 72 700 1.5 /S /GoTo >>"), written.toString());
        assertTrue(written.toString().contains("<< /Type /Action /JS (app.alert\\('Total: ' + total\\);) /S /JavaScript >>"));

        PdfDestination back = ((PdfGoToViewAction) readBack(read.get(0))).getDestination();
        assertEquals(PdfPageFitMode.FIT_PAGE, back.getPageFitMode());
        assertEquals(0, ((PdfIndexedPageReference) back.getPage()).getPageIndex());
        back = ((PdfGoToViewAction) readBack(read.get(1))).getDestination();
        assertEquals(PdfPageFitMode.FIT_WIDTH, back.getPageFitMode());
        assertEquals(1, ((PdfIndexedPageReference) back.getPage()).getPageIndex());
        assertEquals(500.0, back.getTop());
        back = ((PdfGoToViewAction) readBack(read.get(2))).getDestination();
        assertEquals(PdfPageFitMode.POINT_ZOOM, back.getPageFitMode());
        assertEquals(2, ((PdfIndexedPageReference) back.getPage()).getPageIndex());
        assertEquals(72.0, back.getLeft());
        assertEquals(700.0, back.getTop());
        assertEquals(1.5, back.getZoom());
        PdfAction js = readBack(read.get(3));
        assertEquals(PdfActionType.JAVA_SCRIPT, js.getActionType());
        assertEquals("app.alert('Total: ' + total);", ((PdfJavaScriptAction) js).getCode());
    }

    @Test
    void theOtherFitModesAndAListOfActionsGoToTheirMidlevelFormAndBack() throws Exception {
        PdfActionList list = new PdfActionList();
        list.add(PdfDestination.fitHeightAction(0, 36.0));
        list.add(PdfDestination.fitRectangleAction(1, new Rectangle2D.Float(10, 20, 100, 50)));
        list.add(PdfDestination.fitBoundsAction(2));
        list.add(PdfDestination.fitBoundsWidthAction(0, 700.0));
        list.add(new PdfJavaScriptAction("this.print();"));
        Action first = list.toMLPdfAction(catalog, pdf);
        assertEquals(4, first.getNext().size());

        StringBuilder written = new StringBuilder();
        Action read = writeAndReadBack(List.of(first), written).get(0);
        assertTrue(written.toString().contains("/FitV 36 /Next [ << /Type /Action /D "), written.toString());
        assertTrue(written.toString().contains(" /FitR 10 70 110 20 /S /GoTo >>"), written.toString());
        PdfActionList back = new PdfActionList();
        PdfAction.FromMLPdfAction(document, read, back);
        assertEquals(5, back.size());
        PdfDestination d = ((PdfGoToViewAction) back.get(0)).getDestination();
        assertEquals(PdfPageFitMode.FIT_HEIGHT, d.getPageFitMode());
        assertEquals(36.0, d.getLeft());
        d = ((PdfGoToViewAction) back.get(1)).getDestination();
        assertEquals(PdfPageFitMode.FIT_RECTANGLE, d.getPageFitMode());
        assertEquals(List.of(10.0, 70.0, 110.0, 20.0), List.of(d.getLeft(), d.getBottom(), d.getRight(), d.getTop()));
        d = ((PdfGoToViewAction) back.get(2)).getDestination();
        assertEquals(PdfPageFitMode.FIT_BOUNDS, d.getPageFitMode());
        assertEquals(2, ((PdfIndexedPageReference) d.getPage()).getPageIndex());
        d = ((PdfGoToViewAction) back.get(3)).getDestination();
        assertEquals(PdfPageFitMode.FIT_BOUNDS_WIDTH, d.getPageFitMode());
        assertEquals(700.0, d.getTop());
        assertEquals("this.print();", ((PdfJavaScriptAction) back.get(4)).getCode());
    }

    @Test
    void aDestinationWithoutPageOrRectangleSideIsRefused() {
        PdfDestination noPage = PdfDestination.fitPage();
        assertThrows(PdfException.class, () -> noPage.toMLPdfDestination(null));
        PdfDestination rect = PdfDestination.fitRectangle(new Rectangle2D.Float(0, 0, 10, 10));
        rect.setPage(new PdfIndexedPageReference(0));
        rect.setRight(null);
        assertThrows(PdfException.class, () -> rect.toMLPdfDestination(null));
        assertThrows(IllegalArgumentException.class, () -> new PdfIndexedPageReference(-1));
        assertThrows(IllegalArgumentException.class, () -> new PdfJavaScriptAction(null));
    }

    @Test
    void twoNamedDocumentScriptsGoToANameTreeAndBack() throws Exception {
        PdfJavaScriptActionListCollection scripts = new PdfJavaScriptActionListCollection();
        scripts.add("init", new PdfJavaScriptAction("var total = 0;"));
        scripts.add("init", new PdfJavaScriptAction("total += 1;"));
        scripts.add("check", new PdfJavaScriptAction("app.alert(total);"));

        JavaScriptNameTree tree = scripts.toMLPdfJavaScriptActionTree(catalog, pdf);
        pdf.writeObjectEarly(tree);
        String written = new String(out.toArray(), StandardCharsets.ISO_8859_1).replaceAll("\\s+", " ");
        // the names in order, each with its action; the second script of "init" is its first one's Next
        assertTrue(written.contains("<< /Names [ (check) << /Type /Action /JS (app.alert\\(total\\);) /S /JavaScript >> "
                + "(init) << /Type /Action /JS (var total = 0;) /Next [ << /Type /Action /JS (total += 1;) /S /JavaScript >> ] "
                + "/S /JavaScript >> ] >>"), written);

        PdfJavaScriptActionListCollection back = PdfJavaScriptActionListCollection.fromMLPdfJavaScriptActionTree(null, tree);
        assertEquals(List.of("check", "init"), new ArrayList<String>(back.keySet()));
        assertEquals(List.of("app.alert(total);"), codes(back.get("check")));
        assertEquals(List.of("var total = 0;", "total += 1;"), codes(back.get("init")));
        for (Map.Entry<String, Action> e : tree.getNamesList())
            assertTrue(e.getValue() instanceof JavaScriptAction);
    }

    private static List<String> codes(PdfActionList list) {
        List<String> codes = new ArrayList<String>();
        for (PdfAction a : list)
            codes.add(((PdfJavaScriptAction) a).getCode());
        return codes;
    }
}
