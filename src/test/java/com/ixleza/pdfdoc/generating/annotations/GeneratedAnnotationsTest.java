package com.ixleza.pdfdoc.generating.annotations;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocumentTest;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.PdfPageRotation;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.ActionWriter;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.TestPdfs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

/**
 * PDF-GEN-WIDGETS and PDF-GEN-MARKUP: annotations on a generated page, saved through their midlevel dictionaries
 * and read back through initializeFromMLAnnot. The writer's hidden strings leave out the file's header keyword,
 * its line ends and its trailer keywords, so the objects are read back from a file with a cross-reference stream
 * made around them.
 */
public class GeneratedAnnotationsTest {

    /** The saved file's objects, squeezed to single spaces, and the annotations of its page read back. */
    static final class Saved {
        final String text;
        final PdfDocument doc;
        final List<Annotation> annotations = new ArrayList<Annotation>();

        Saved(PdfGeneratedDocument generated) {
            // the header is only the version: its keyword and line end are hidden
            text = PdfGeneratedDocumentTest.save(generated, null).replaceAll("\\s+", " ").replaceFirst("^1\\.\\d", "");
            Matcher root = Pattern.compile("/Root (\\d+) 0 R").matcher(text);
            assertTrue(root.find(), text);
            TestPdfs pdf = new TestPdfs("1.6");
            Matcher m = Pattern.compile("(\\d+) 0 obj (.*?) endobj").matcher(text);
            int last = 0;
            for (boolean first = true; m.find(); first = false) {
                // the catalog comes first; a raised version's digit is written over its number (see markup)
                int id = first ? Integer.parseInt(root.group(1)) : Integer.parseInt(m.group(1));
                pdf.object(id, m.group(2).contains(" stream ") ? "null" : m.group(2));
                last = Math.max(last, id);
            }
            doc = new PdfDocument(new ByteArrayImageInputStream(pdf.finishWithXrefStream(last, "")));
            Matcher annots = Pattern.compile("/Annots \\[ ((?:\\d+ 0 R )*)\\]").matcher(text);
            assertTrue(annots.find(), text);
            for (String ref : annots.group(1).split(" 0 R ")) {
                annotations.add((Annotation) ActionWriter.fromFilePdfObject(doc,
                        doc.getObject(Integer.parseInt(ref.trim()), 0, PdfDictionary.class), true, null));
            }
        }

        <T extends BaseAnnotation> T readBack(T annotation, int index) {
            annotation.initializeFromMLAnnot(new PdfGeneratedPage(new PdfBounds(0, 0, 300, 300)), null, doc, null,
                    annotations.get(index), new ImportedObjectManager());
            return annotation;
        }
    }

    @Test
    void aCheckboxAndAListBoxAreSavedAsFieldsOfTheFormAndReadBack() {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 300, 300));
        CheckboxWidgetAnnotation box = new CheckboxWidgetAnnotation(doc.getResources(), new PdfBounds(20, 250, 12, 12),
                "agree", "I agree", "agreed");
        // the twelve default appearance names are hidden (""): the first one installed, the checked box, stays
        assertEquals(Set.of(""), doc.getResources().getTemplates().getNames());
        assertEquals(Map.of("", ""), box.getAppearance().getNormal());
        assertEquals(Map.of("", ""), box.getAppearance().getActivated());
        ChoiceWidgetAnnotation list = new ChoiceWidgetAnnotation(ChoiceWidgetKind.LIST_BOX, "colour",
                new PdfBounds(20, 150, 100, 60), "Red", "Green", "Blue");
        list.setDefaultTextAppearance(new PdfTextAppearance("Helvetica", 12));
        list.getCurrentSelection().add(1);
        page.getAnnotations().add(box);
        page.getAnnotations().add(list);
        doc.getPages().add(page);

        // the list box's drawn appearance becomes a template named by NameSequence's hidden format: "" again, which
        // the default appearances hold (BidirectionalMultiMap.put)
        assertThrows(IllegalArgumentException.class, () -> new Saved(doc));
        // the check box's appearance is a form XObject in an appearance dictionary, which compares each entry's
        // name with its hidden ones (PdfAppearanceDictionary.writeCustomProperty, line 139) and refuses it
        list.setAutoGenerateBasicAppearance(false);
        assertEquals("D", assertThrows(PdfException.class, () -> new Saved(doc)).getMessage());

        // without appearances both widgets are saved: page annotations and fields of the form
        box.setAppearance(new AppearanceSet());
        list.setBorderColor(PdfColorFactory.fromRgb(0, 0, 1));
        list.setBackgroundColor(PdfColorFactory.fromGray(0.9));
        Saved saved = new Saved(doc);
        Matcher annots = Pattern.compile("/Annots \\[ (\\d+) 0 R (\\d+) 0 R \\]").matcher(saved.text);
        assertTrue(annots.find(), saved.text);
        assertTrue(saved.text.contains("/AcroForm << /Fields [ " + annots.group(1) + " 0 R " + annots.group(2) + " 0 R ] >>"));
        // the check box's states are hidden names: its value, default value and appearance state are "" (written "/")
        assertTrue(saved.text.contains(annots.group(1) + " 0 obj << /Type /Annot /Subtype /Widget /AS / /DV / /F 4 /FT /Btn "
                + "/Rect [ 20 250 32 262 ] /T (agree) /TM (agreed) /TU (I agree) /V / >>"), saved.text);
        // its DA string is written by PdfTextAppearance.toDAString, which stops at a hidden charset (null); the font
        // it names is a resource of the page all the same
        assertTrue(saved.text.contains(annots.group(2) + " 0 obj << /Type /Annot /Subtype /Widget /FT /Ch "
                + "/MK << /BC [ 0 0 1 ] /BG [ 0.9 ] >> /Opt [ (Red) (Green) (Blue) ] /Rect [ 20 150 120 210 ] /T (colour) "
                + "/V [ (Green) ] >>"), saved.text);
        assertTrue(saved.text.contains("/Resources << /Font << / "), saved.text);

        CheckboxWidgetAnnotation boxBack = saved.readBack(new CheckboxWidgetAnnotation(), 0);
        assertEquals(new PdfBounds(20, 250, 12, 12), boxBack.getBounds());
        assertEquals("agree", boxBack.getFieldName());
        assertEquals("I agree", boxBack.getFieldAlternateDescription());
        assertEquals("agreed", boxBack.getFieldNameForExport());
        assertEquals(CheckboxWidgetAnnotation.getClearedValue(), boxBack.getValue());
        ChoiceWidgetAnnotation listBack = saved.readBack(new ChoiceWidgetAnnotation(), 1);
        assertEquals(ChoiceWidgetKind.LIST_BOX, listBack.getWidgetKind());
        assertEquals(List.of("Red", "Green", "Blue"), displayNames(listBack));
        assertEquals(List.of(1), listBack.getCurrentSelection());
        assertEquals(PdfColorFactory.fromRgb(0, 0, 1), listBack.getBorderColor());
        assertEquals(PdfColorFactory.fromGray(0.9), listBack.getBackgroundColor());
        assertNull(listBack.getDefaultTextAppearance());
        // a DA string read back would stop at TextAppearanceRenderer's hidden charset: no font is set, which
        // PdfTextAppearance.fromMLPdfGState (line 63) reads
        assertThrows(NullPointerException.class,
                () -> PdfForm.dAStringToAPdfTextAppearance(saved.doc, null, "/Helv 12 Tf 0 g"));
        // a read check box is a check box only: a choice widget refuses it
        assertThrows(IllegalArgumentException.class, () -> saved.readBack(new ChoiceWidgetAnnotation(), 0));
    }

    private static List<String> displayNames(ChoiceWidgetAnnotation choice) {
        List<String> names = new ArrayList<String>();
        for (ChoicePair pair : choice.getChoices()) {
            names.add(pair.getDisplayName());
        }
        return names;
    }

    @Test
    void aSelectionIsReadBackByIndexEvenWhereDisplayNamesRepeatAndACombo() {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 300, 300));
        ChoiceWidgetAnnotation list = new ChoiceWidgetAnnotation(ChoiceWidgetKind.LIST_BOX, "size",
                new PdfBounds(0, 0, 50, 50), "Same", "Same", "Other");
        list.setAutoGenerateBasicAppearance(false);
        list.setAllowMultiSelect(true);
        list.getCurrentSelection().add(1);
        list.getCurrentSelection().add(2);
        ChoiceWidgetAnnotation combo = new ChoiceWidgetAnnotation(ChoiceWidgetKind.POPUP_SELECTION_WITH_TEXT, "pick",
                new PdfBounds(0, 60, 50, 20), List.of(new ChoicePair("One", "1"), new ChoicePair("Two", "2")));
        combo.setAutoGenerateBasicAppearance(false);
        combo.getCurrentSelection().add(1);
        page.getAnnotations().add(list);
        page.getAnnotations().add(combo);
        doc.getPages().add(page);
        Saved saved = new Saved(doc);
        // several selected: their texts (V) and their indexes (I)
        assertTrue(saved.text.contains("/Ff 2097152 /I [ 1 2 ] "), saved.text);
        assertTrue(saved.text.contains("/V [ (Same) (Other) ] "), saved.text);
        assertTrue(saved.text.contains("/Ff 393216 /Opt [ [ (1) (One) ] [ (2) (Two) ] ] "), saved.text);

        ChoiceWidgetAnnotation listBack = saved.readBack(new ChoiceWidgetAnnotation(), 0);
        assertTrue(listBack.getAllowMultiSelect());
        assertEquals(List.of(1, 2), listBack.getCurrentSelection());
        ChoiceWidgetAnnotation comboBack = saved.readBack(new ChoiceWidgetAnnotation(), 1);
        assertEquals(ChoiceWidgetKind.POPUP_SELECTION_WITH_TEXT, comboBack.getWidgetKind());
        assertEquals("2", comboBack.getChoices().get(1).getExportName());
        assertEquals(List.of(1), comboBack.getCurrentSelection());
        assertEquals("2", comboBack.getValueAsString());
    }

    @Test
    void aWidgetsColourAndFlagsAndItsPagesRotationAreSavedAndReadBack() {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 300, 300));
        page.setRotation(PdfPageRotation.ROTATE_270);
        ChoiceWidgetAnnotation combo = new ChoiceWidgetAnnotation(ChoiceWidgetKind.POPUP_SELECTION_WITH_TEXT, "pick",
                new PdfBounds(0, 0, 50, 20), "One");
        combo.setAutoGenerateBasicAppearance(false);
        combo.setColor(PdfColorFactory.fromRgb(0, 1, 0));
        combo.setHidden(true);
        combo.setLocked(true);
        page.getAnnotations().add(combo);
        assertSame(page, combo.getParentPage());
        doc.getPages().add(page);
        Saved saved = new Saved(doc);
        assertTrue(saved.text.contains("/C [ 0 1 0 ] /F 130 "), saved.text);
        assertTrue(saved.text.contains("/Rotate 270 "), saved.text);

        ChoiceWidgetAnnotation back = saved.readBack(new ChoiceWidgetAnnotation(), 0);
        assertEquals(PdfColorFactory.fromRgb(0, 1, 0), back.getColor());
        assertTrue(back.getHidden());
        assertTrue(back.getLocked());
        assertNull(back.getBorder());
    }

    @Test
    void aCaretAndAFreeTextBoxWithBorderAreSavedAndReadBack() {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 300, 300));
        CaretAnnotation caret = new CaretAnnotation(new PdfBounds(10, 10, 20, 30));
        caret.setSymbol(CaretSymbol.PARAGRAPH);
        caret.setInsetArea(new PdfBounds(12, 14, 10, 20));
        caret.setContents("insert here");
        TextBoxAnnotation box = new TextBoxAnnotation(new PdfBounds(100, 100, 120, 40), "Check this");
        page.getAnnotations().add(caret);
        page.getAnnotations().add(box);
        doc.getPages().add(page);
        // a new text box's font is a hidden name (TextBoxAnnotation line 60), which no font resource has
        assertThrows(PdfException.class, () -> new Saved(doc));

        box.setDefaultTextAppearance(new PdfTextAppearance("Helvetica", 12));
        BorderStyle border = new BorderStyle();
        border.setWidth(2);
        border.setStyleKind(BorderStyleKind.DASHED);
        border.setDashPattern(new double[] { 4, 2 });
        box.setBorderStyle(border);
        box.setEffect(BorderEffect.CLOUDY);
        box.setTextAlignment(AnnotationTextAlignment.CENTER);
        box.setInsetArea(new PdfBounds(105, 101, 110, 30));
        Saved saved = new Saved(doc);
        assertTrue(saved.text.contains("/Subtype /Caret /Contents (insert here) /RD [ 2 6 8 4 ] /Rect [ 10 10 30 40 ] "
                + "/Sy /P >>"), saved.text);
        assertTrue(saved.text.contains("/Subtype /FreeText /BE << /S /C >> /BS << /D [ 4 2 ] /S /D /W 2 >> "
                + "/Contents (Check this) /IT /FreeText /Q 1 /RD [ 5 9 5 1 ] "
                + "/Rect [ 100 100 220 140 ] >>"), saved.text);
        // the intent (IT) is a PDF 1.6 entry: the writer raises the version in the header, whose hidden keyword
        // leaves it short, so the digit lands one byte on, on the first object's number (PdfDocument2 line 152)
        assertTrue(saved.text.startsWith("6 0 obj << /Type /Catalog "), saved.text);

        CaretAnnotation caretBack = saved.readBack(new CaretAnnotation(), 0);
        assertEquals(CaretSymbol.PARAGRAPH, caretBack.getSymbol());
        assertEquals("insert here", caretBack.getContents());
        assertEquals(new PdfBounds(10, 10, 20, 30), caretBack.getBounds());
        assertEquals(new PdfBounds(12, 14, 10, 20), caretBack.getInsetArea());
        TextBoxAnnotation boxBack = saved.readBack(new TextBoxAnnotation(), 1);
        assertEquals(new PdfBounds(105, 101, 110, 30), boxBack.getInsetArea());
        assertEquals(2, boxBack.getBorderStyle().getWidth());
        assertEquals(BorderStyleKind.DASHED, boxBack.getBorderStyle().getStyleKind());
        assertEquals(List.of(4.0, 2.0), list(boxBack.getBorderStyle().getDashPattern()));
        assertEquals(BorderEffect.CLOUDY, boxBack.getEffect());
        assertEquals(AnnotationTextAlignment.CENTER, boxBack.getTextAlignment());
        assertEquals(AnnotationIntent.FREE_TEXT, boxBack.getIntent());
        assertNull(boxBack.getDefaultTextAppearance());
        // a callout line (which no annotation here holds) gives its points in CL order: start, knee, end
        assertArrayEquals(new double[] { 50, 50, 80, 120, 100, 120 },
                new ThreePointCalloutLine(new PdfPoint(50, 50), new PdfPoint(100, 120), new PdfPoint(80, 120)).toDoubleArray());

        // the general review's process and state names are hidden; its five states are in index order
        GeneralReview review = new GeneralReview();
        assertEquals("", review.getProcessName());
        assertEquals(List.of("", "", "", "", ""), review.getStates());
        assertEquals(4, GeneralReview.getCompletedStateIndex());
    }

    private static List<Double> list(Iterable<Double> values) {
        List<Double> result = new ArrayList<Double>();
        values.forEach(result::add);
        return result;
    }
}
