package com.ixleza.pdfdoc.generating.annotations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocumentTest;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

/**
 * PDF-GEN-WIDGETS and PDF-GEN-MARKUP: annotations on a generated page, saved through their midlevel dictionaries.
 * The writer's hidden strings leave out the file's header keyword, its line ends and its trailer keywords, so the
 * saved objects are not read back: the job stops at the written dictionaries.
 */
public class GeneratedAnnotationsTest {

    /** The saved file's objects, squeezed to single spaces; the header is only the version, which goes. */
    private static String save(PdfGeneratedDocument generated) {
        // Only the first "1.<digit>" is removed, so a file starting "1.46 0 obj" becomes "6 0
        // obj". Squeezing whitespace lets the assertions match dictionaries whatever the writer
        // puts between tokens.
        return PdfGeneratedDocumentTest.save(generated, null).replaceAll("\\s+", " ").replaceFirst("^1\\.\\d", "");
    }

    /**
     * Each save in this test stops at a different point, and the assertions pin each one. Only
     * once both widgets have no appearances are they saved as page annotations and form fields.
     */
    @Test
    void aCheckboxAndAListBoxAreSavedAsFieldsOfTheForm() {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 300, 300));
        // Bounds are x, y, width and height, so 20, 250, 12, 12 is written as /Rect [ 20 250 32
        // 262 ].
        CheckboxWidgetAnnotation box = new CheckboxWidgetAnnotation(doc.getResources(), new PdfBounds(20, 250, 12, 12),
                "agree", "I agree", "agreed");
        // the twelve default appearance names are hidden (""): the first one installed, the checked box, stays
        assertEquals(Set.of(""), doc.getResources().getTemplates().getNames());
        assertEquals(Map.of("", ""), box.getAppearance().getNormal());
        assertEquals(Map.of("", ""), box.getAppearance().getActivated());
        ChoiceWidgetAnnotation list = new ChoiceWidgetAnnotation(ChoiceWidgetKind.LIST_BOX, "colour",
                new PdfBounds(20, 150, 100, 60), "Red", "Green", "Blue");
        list.setDefaultTextAppearance(new PdfTextAppearance("Helvetica", 12));
        // Index 1 of Red, Green and Blue is Green, which is written below as /V [ (Green) ].
        list.getCurrentSelection().add(1);
        page.getAnnotations().add(box);
        page.getAnnotations().add(list);
        doc.getPages().add(page);

        // the list box's drawn appearance becomes a template named by NameSequence's hidden format: "" again, which
        // the default appearances hold (BidirectionalMultiMap.put)
        assertThrows(IllegalArgumentException.class, () -> save(doc));
        // the check box's appearance is a form XObject in an appearance dictionary, which compares each entry's
        // name with its hidden ones (PdfAppearanceDictionary.writeCustomProperty, line 139) and refuses it
        list.setAutoGenerateBasicAppearance(false);
        // Checking the message pins this failure to the appearance dictionary, so a PdfException
        // thrown earlier for another reason would not pass.
        assertEquals("D", assertThrows(PdfException.class, () -> save(doc)).getMessage());

        // without appearances both widgets are saved: page annotations and fields of the form
        box.setAppearance(new AppearanceSet());
        // These colours go to the MK dictionary: BC [ 0 0 1 ] holds three RGB components, and BG [
        // 0.9 ] holds the single gray one.
        list.setBorderColor(PdfColorFactory.fromRgb(0, 0, 1));
        list.setBackgroundColor(PdfColorFactory.fromGray(0.9));
        String saved = save(doc);
        // The Annots array keeps the order in which the annotations were added: group 1 is the
        // check box and group 2 the list box.
        Matcher annots = Pattern.compile("/Annots \\[ (\\d+) 0 R (\\d+) 0 R \\]").matcher(saved);
        assertTrue(annots.find(), saved);
        // The form's Fields array lists the same two objects in the same order.
        assertTrue(saved.contains("/AcroForm << /Fields [ " + annots.group(1) + " 0 R " + annots.group(2) + " 0 R ] >>"));
        // the check box's states are hidden names: its value, default value and appearance state are "" (written "/")
        assertTrue(saved.contains(annots.group(1) + " 0 obj << /Type /Annot /Subtype /Widget /AS / /DV / /F 4 /FT /Btn "
                + "/Rect [ 20 250 32 262 ] /T (agree) /TM (agreed) /TU (I agree) /V / >>"), saved);
        // its DA string is written by PdfTextAppearance.toDAString, which stops at a hidden charset (null); the font
        // it names is a resource of the page all the same
        assertTrue(saved.contains(annots.group(2) + " 0 obj << /Type /Annot /Subtype /Widget /FT /Ch "
                + "/MK << /BC [ 0 0 1 ] /BG [ 0.9 ] >> /Opt [ (Red) (Green) (Blue) ] /Rect [ 20 150 120 210 ] /T (colour) "
                + "/V [ (Green) ] >>"), saved);
        // Only the opening of the page's font dictionary is matched, because the font object's
        // number is not known here.
        assertTrue(saved.contains("/Resources << /Font << / "), saved);
    }

    @Test
    void aSelectionIsSavedByIndexEvenWhereDisplayNamesRepeatAndACombo() {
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
        String saved = save(doc);
        // several selected: their texts (V) and their indexes (I)
        assertTrue(saved.contains("/Ff 2097152 /I [ 1 2 ] "), saved);
        assertTrue(saved.contains("/V [ (Same) (Other) ] "), saved);
        assertTrue(saved.contains("/Ff 393216 /Opt [ [ (1) (One) ] [ (2) (Two) ] ] "), saved);
    }

    @Test
    void aCaretAndAFreeTextBoxWithBorderAreSaved() {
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
        assertThrows(PdfException.class, () -> save(doc));

        box.setDefaultTextAppearance(new PdfTextAppearance("Helvetica", 12));
        BorderStyle border = new BorderStyle();
        border.setWidth(2);
        border.setStyleKind(BorderStyleKind.DASHED);
        border.setDashPattern(new double[] { 4, 2 });
        box.setBorderStyle(border);
        box.setEffect(BorderEffect.CLOUDY);
        box.setTextAlignment(AnnotationTextAlignment.CENTER);
        box.setInsetArea(new PdfBounds(105, 101, 110, 30));
        String saved = save(doc);
        assertTrue(saved.contains("/Subtype /Caret /Contents (insert here) /RD [ 2 6 8 4 ] /Rect [ 10 10 30 40 ] "
                + "/Sy /P >>"), saved);
        assertTrue(saved.contains("/Subtype /FreeText /BE << /S /C >> /BS << /D [ 4 2 ] /S /D /W 2 >> "
                + "/Contents (Check this) /IT /FreeText /Q 1 /RD [ 5 9 5 1 ] "
                + "/Rect [ 100 100 220 140 ] >>"), saved);
        // the intent (IT) is a PDF 1.6 entry: the writer raises the version in the header, whose hidden keyword
        // leaves it short, so the digit lands one byte on, on the first object's number (PdfDocument2 line 152)
        assertTrue(saved.startsWith("6 0 obj << /Type /Catalog "), saved);
    }
}
