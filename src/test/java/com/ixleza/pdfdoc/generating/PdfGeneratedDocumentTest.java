/*
 * Tests rendering generated documents, where shapes, templates, colour spaces and graphics state
 * become content streams and resources. The public save helper renders a document through
 * GeneratedDocumentRenderer into memory and can record the progress events. The streams helper
 * pulls out each stream's data in file order. Dictionaries are checked on a copy with white space
 * squeezed, and stream data on the raw text, where each operator ends with "\n". The last test
 * also drives a ResourcePageRenderer directly and checks that a page that fails to render leaves
 * the output empty.
 */
package com.ixleza.pdfdoc.generating;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.generating.color.ChannelColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.GeneratedDocumentRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;
import com.ixleza.pdfdoc.generating.rendering.ResourcePageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.generating.rendering.RenderProgressEvent;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.shapes.GRestore;
import com.ixleza.pdfdoc.generating.shapes.GSave;
import com.ixleza.pdfdoc.generating.shapes.PdfArc;
import com.ixleza.pdfdoc.generating.shapes.PdfCircle;
import com.ixleza.pdfdoc.generating.shapes.PdfPath;
import com.ixleza.pdfdoc.generating.shapes.PdfRectangle;
import com.ixleza.pdfdoc.generating.shapes.PdfRoundedRectangle;
import com.ixleza.pdfdoc.generating.shapes.PdfTemplateShape;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.PdfPage;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

/**
 * PDF-GEN-SHAPES: shapes on generated pages, saved through the document renderer. The hidden strings of
 * PdfDocument2 leave out the file's header, trailer keywords and %%EOF; the objects and streams are whole.
 */
public class PdfGeneratedDocumentTest {

    /**
     * Public so other tests can render through it; with null events no listener is added. The
     * bytes are decoded one to one through ISO-8859-1.
     */
    public static String save(PdfGeneratedDocument doc, ArrayList<RenderProgressEvent> events) {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        GeneratedDocumentRenderer renderer = new GeneratedDocumentRenderer(out);
        if (events != null) {
            // The method reference appends each event to the list in the order the renderer fires
            // them.
            renderer.addDocumentProgressListener(events::add);
        }
        renderer.render(doc);
        return new String(out.toArray(), StandardCharsets.ISO_8859_1);
    }

    /** The data of each stream of the file, in order. */
    public static ArrayList<String> streams(String file) {
        ArrayList<String> result = new ArrayList<String>();
        // The reluctant match with DOTALL stops at the first endstream, even across line ends. The
        // CRLF pairs around the data are required by the pattern and are left out of the group.
        Matcher m = Pattern.compile("stream\r\n(.*?)\r\nendstream", Pattern.DOTALL).matcher(file);
        while (m.find()) {
            result.add(m.group(1));
        }
        return result;
    }

    @Test
    void shapesAndATemplateAreSavedAsContentStreamsWithProgressPerPage() {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        // A 10x10 template whose one rectangle is stroked in gray 0.5 at width 1 and filled green:
        // the gray argument is the stroke colour, the RGB one the fill.
        DrawingTemplate check = new DrawingTemplate(new PdfBounds(0, 0, 10, 10));
        check.getDrawingList().add(new PdfRectangle(new PdfBounds(1, 1, 8, 8), PdfColorFactory.fromGray(0.5), 1,
                PdfColorFactory.fromRgb(0, 1, 0)));
        // Registered under "Check" in the document's resources, so both pages can place it by that
        // name.
        doc.getResources().getTemplates().add("Check", check);

        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 200, 100));
        PdfPath path = new PdfPath(PdfColorFactory.fromRgb(1, 0, 0), 2);
        // moveTo and lineTo return the path so calls chain, and close ends the subpath with h.
        path.moveTo(10, 10).lineTo(50, 10).lineTo(30, 40).close();
        page.getDrawingList().add(path);
        page.getDrawingList().add(new PdfRectangle(new PdfBounds(60, 10, 30, 20), PdfColorFactory.fromGray(0)));
        page.getDrawingList().add(new PdfRoundedRectangle(new PdfBounds(100, 10, 40, 30), 5,
                PdfColorFactory.fromCmyk(0, 0, 1, 0)));
        page.getDrawingList().add(new PdfCircle(new PdfPoint(170, 50), 20, PdfColorFactory.fromGray(0), 1));
        page.getDrawingList().add(new PdfArc(new PdfPoint(170, 50), 10, 0, 90, PdfColorFactory.fromGray(0), 1));
        // filled in a colour space resource of the document: the JDK's gray ICC profile
        String gray = doc.getResources().getColorSpaces().addFromBytes(ICC_Profile.getInstance(ColorSpace.CS_GRAY).getData());
        // A null stroke colour with width 0 leaves only the fill, so f is written without stroke
        // operators.
        page.getDrawingList().add(new PdfRectangle(new PdfBounds(60, 40, 10, 10), null, 0,
                new ChannelColor(ColorSpaceType.ICC_BASED, gray, 0.25)));
        page.getDrawingList().add(new PdfTemplateShape("Check", new PdfBounds(20, 60, 20, 30)));
        doc.getPages().add(page);
        PdfGeneratedPage second = new PdfGeneratedPage(new PdfBounds(0, 0, 100, 100));
        second.getDrawingList().add(new PdfTemplateShape("Check", new PdfBounds(0, 0, 10, 10)));
        doc.getPages().add(second);

        ArrayList<RenderProgressEvent> events = new ArrayList<RenderProgressEvent>();
        String file = save(doc, events);

        // begin document, then begin and end of each page, then end of document
        int[][] progress = { { 0, 2 }, { 0, 2 }, { 0, 2 }, { 1, 2 }, { 1, 2 }, { 2, 2 } };
        // Six events for two pages. Traced: begin document 0, begin page one 0, end page one 0,
        // begin page two 1, end page two 1, end document 2, each with total 2.
        assertEquals(progress.length, events.size());
        for (int i = 0; i < progress.length; i++) {
            assertEquals(progress[i][0], events.get(i).getProgress());
            assertEquals(progress[i][1], events.get(i).getTotal());
        }

        String squeezed = file.replaceAll("\\s+", " ");
        assertTrue(squeezed.contains("/Type /Pages /Kids [ "), squeezed);
        // The page count follows the closing of the Kids array.
        assertTrue(squeezed.contains(" ] /Count 2"));
        assertTrue(squeezed.contains("/MediaBox [ 0 0 200 100 ]"));
        assertTrue(squeezed.contains("/MediaBox [ 0 0 100 100 ]"));
        // both pages place the one form XObject, under the name the hidden NameSequence format gives ("")
        Matcher xObject = Pattern.compile("/XObject << / (\\d+) 0 R >> >>").matcher(squeezed);
        // Both matches must give the same object number, so one form object serves both pages'
        // resources.
        assertTrue(xObject.find());
        String form = xObject.group(1);
        assertTrue(xObject.find());
        assertEquals(form, xObject.group(1));
        // Length 28 is the byte count of the template's stream: "1 1 8 8 re\n" 11, "0 1 0 rg\n" 9,
        // "0.5 G\n" 6, "B\n" 2.
        assertTrue(squeezed.contains(form + " 0 obj << /Length 28 /Type /XObject /Subtype /Form /BBox [ 0 0 10 10 ]"),
                squeezed);

        // the first page's colour space resource: the profile, one component
        Matcher icc = Pattern.compile("/Resources << /ColorSpace << / \\[ /ICCBased (\\d+) 0 R \\] >> /XObject").matcher(squeezed);
        assertTrue(icc.find(), squeezed);
        // The profile object's dictionary is matched lazily up to /N 1, the single component of
        // the gray profile, before its stream starts.
        assertTrue(Pattern.compile(" " + icc.group(1) + " 0 obj << /Length \\d+ .*?/N 1 >> stream").matcher(squeezed).find());

        ArrayList<String> streams = streams(file);
        // Four streams: two page contents, the template form and the ICC profile.
        assertEquals(4, streams.size());
        assertTrue(streams.contains("1 1 8 8 re\n0 1 0 rg\n0.5 G\nB\n"), streams.toString());
        // The second page places the template at its own 10x10 size at the origin, so no cm is
        // written around the Do.
        assertTrue(streams.contains("/ Do\n"));
        // The first page's content is the one stream that opens with the path's moveTo.
        String content = streams.stream().filter(c -> c.startsWith("10 10 m")).findFirst().get();
        // the path, stroked red two units wide
        assertTrue(content.startsWith("10 10 m\n50 10 l\n30 40 l\nh\n2 w\n1 0 0 RG\nS\n"), content);
        // the rectangle: black is the initial stroke colour, so only the width changes back
        assertTrue(content.contains("60 10 30 20 re\n1 w\n0 G\nS\n"), content);
        // the rounded rectangle: four corner curves, back to its start (the path is not closed), filled in CMYK
        assertTrue(content.contains("100 15 m\n100 35 l\n100 37.76142 102.23858 40 105 40 c\n"), content);
        // The offsets come from the usual Bézier quarter-circle factor of about 0.552285. Radius 5
        // gives 2.76142, so 35 + 2.76142 = 37.76142 and 5 − 2.76142 = 2.23858 from each corner.
        // Radius 20 gives 11.04569 and radius 10 gives 5.52285, as in the circle and arc below.
        assertTrue(content.contains("102.23858 10 100 12.23858 100 15 c\n0 0 1 0 k\nf\n"), content);
        // the circle: four quarter curves from (190, 50); the 90 degree arc: one curve from (180, 50) to (170, 60)
        assertTrue(content.contains("190 50 m\n190 61.04569 181.04569 70 170 70 c\n"), content);
        // The arc alone is followed by S: it is stroked, neither filled nor closed.
        assertTrue(content.contains("180 50 m\n180 55.52285 175.52285 60 170 60 c\nS\n"), content);
        // cs selects the named colour space resource and sc sets its single component 0.25 before
        // the fill.
        assertTrue(content.contains("60 40 10 10 re\n/ cs\n0.25 sc\nf\n"), content);
        // the template scaled from 10x10 into 20x30 at (20, 60), and back
        assertTrue(content.endsWith("2 0 0 3 20 60 cm\n/ Do\n0.5 0 0 0.33333 -10 -20 cm\n"), content);
    }

    /** The curves (c operands) of a content stream, six numbers each. */
    private static ArrayList<double[]> curves(String content) {
        // Takes each line ending in " c" and parses its first six space-separated tokens. A curve
        // line with fewer numbers would fail with an index error.
        ArrayList<double[]> result = new ArrayList<double[]>();
        for (String line : content.split("\n")) {
            if (line.endsWith(" c")) {
                String[] n = line.split(" ");
                double[] curve = new double[6];
                for (int i = 0; i < 6; i++) {
                    curve[i] = Double.parseDouble(n[i]);
                }
                result.add(curve);
            }
        }
        return result;
    }

    @Test
    void anArcEndingBelowItsStartAngleGoesCounterClockwiseThroughZero() {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 100, 100));
        // as the radio button appearance draws its dark half: 225 to 45 wraps through 0
        page.getDrawingList().add(new PdfArc(new PdfPoint(50, 50), 40, 225, 45, PdfColorFactory.fromGray(0.75), 12));
        doc.getPages().add(page);
        // The first stream is taken as the page content.
        ArrayList<double[]> half = curves(streams(save(doc, null)).get(0));
        // From 225 through 0 to 45 spans 180 degrees, drawn as two quarter curves.
        assertEquals(2, half.size());
        // Index 5 is the end point's y. Ending below the centre 50 means the first quarter ended
        // at 315 degrees, not at 135.
        assertTrue(half.get(0)[5] < 50, "the first quarter goes down from 225 degrees through 315");
        // The second curve ends at the 45-degree point: 50 + 40·cos 45° and 50 + 40·sin 45°, both
        // about 78.28427.
        assertEquals(50 + 40 * Math.cos(Math.toRadians(45)), half.get(1)[4], 1e-4);
        assertEquals(50 + 40 * Math.sin(Math.toRadians(45)), half.get(1)[5], 1e-4);
    }

    @Test
    void stateSetInsideASaveIsSetAgainAfterTheRestoreAndAFailedPageWritesNothing() throws Exception {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 100, 100));
        // Red stroke at width 3 and no fill. setLocation(10, 20) becomes a cm translation before
        // the drawing and the opposite one after it.
        PdfRectangle red = new PdfRectangle(new PdfBounds(0, 0, 5, 5), PdfColorFactory.fromRgb(1, 0, 0), 3);
        red.setLocation(new PdfPoint(10, 20));
        page.getDrawingList().add(new GSave());
        page.getDrawingList().add(red);
        page.getDrawingList().add(new GRestore());
        // Copies made with the copy constructor keep location, colour and width, so each draws the
        // same geometry.
        page.getDrawingList().add(new PdfRectangle(red));
        page.getDrawingList().add(new PdfRectangle(red));
        doc.getPages().add(page);
        String drawn = "1 0 0 1 10 20 cm\n0 0 5 5 re\n3 w\n1 0 0 RG\nS\n1 0 0 1 -10 -20 cm\n";
        // Q discards the state set inside q, so the first copy writes width and colour again. The
        // second finds them already current and writes only the geometry.
        assertEquals("q\n" + drawn + "Q\n" + drawn + drawn.replace("3 w\n1 0 0 RG\n", ""),
                streams(save(doc, null)).get(0));
        // equal line styles made apart are one key of a set
        assertEquals(1, new HashSet<PdfLineStyle>(List.of(new PdfLineStyle(3), new PdfLineStyle(3))).size());

        // once its content is wiped, a page renderer writes the width and colour again
        ResourcePageRenderer wiped = new ResourcePageRenderer(doc.getResources(),
                new LocalResources(new HashMap<Object, Object>(), page.getImportResourceInfo()),
                new PdfDocument2(new MemoryImageOutputStream()), new PdfPage(), true);
        // The first render sets width 3 and red in the renderer's current state.
        red.render(wiped);
        // Wiping clears the written content and that state, so the next render writes one full
        // sequence, including 3 w and 1 0 0 RG.
        wiped.wipeOutExistingGraphics();
        red.render(wiped);
        MemoryImageOutputStream content = new MemoryImageOutputStream();
        wiped.getGraphics().internalToStream(content);
        assertEquals(drawn, new String(content.toArray(), StandardCharsets.ISO_8859_1));

        // No template is registered under "Missing", so the page fails to render.
        page.getDrawingList().add(new PdfTemplateShape("Missing", new PdfBounds(0, 0, 1, 1)));
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        GeneratedDocumentRenderer renderer = new GeneratedDocumentRenderer(out);
        ArrayList<RenderProgressEvent> events = new ArrayList<RenderProgressEvent>();
        renderer.addDocumentProgressListener(events::add);
        assertThrows(PdfException.class, () -> renderer.render(doc));
        // The failed page leaves the output stream with no bytes at all.
        assertEquals(0, out.toArray().length);
        assertEquals(1, events.get(events.size() - 1).getProgress(), "the end of the document is still reported");
    }
}
