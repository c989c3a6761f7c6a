package com.ixleza.pdfdoc.generating.shapes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocumentTest;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontMetrics;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * PDF-GEN-TEXT: text lines, text boxes and styled text in standard fonts; a TrueType font file stops at the
 * TrueType parser's hidden charsets (TrueTypeFontParser.decodeString). The font
 * manager's name prefix and NameSequence's format are hidden (empty), so every resource name it makes is
 * empty: the embedded font is "" in the document and every page's local font name is "" (written "/").
 */
public class PdfTextTest {
    /**
     * The test expects reading this font file to stop with an IllegalArgumentException.
     */
    static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";

    @Test
    void textLineTextBoxAndStyledText() throws Exception {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 300, 200));
        // The parentheses are escaped, and é is written as the octal escape \351, its
        // WinAnsiEncoding code.
        page.getDrawingList().add(new PdfTextLine("Helvetica", 12, "Hello (PDF) \u00e9", new PdfPoint(20, 180)));
        // The box's top is 120, so the first baseline is 120 - 7.18 = 112.82, and each further
        // line is 11.56 lower. "wraps" does not fit in 100 points and moves down; the "\n" starts
        // "Second" on its own line.
        page.getDrawingList().add(new PdfTextBox(new PdfBounds(20, 20, 100, 100), "Helvetica", 10,
                "A box of words that wraps\nSecond"));
        doc.getPages().add(page);

        PdfFontManager fonts = doc.getResources().getFonts();
        PdfGeneratedPage second = new PdfGeneratedPage(new PdfBounds(0, 0, 300, 200));
        // The box's top is 20 + 160 = 180. The first baseline drops by the larger font's ascent:
        // 718 × 18 / 1000 = 12.924, giving 167.076.
        PdfStyledTextBox styled = new PdfStyledTextBox("Helvetica", new PdfBounds(20, 20, 260, 160));
        PdfTextStyle big = new PdfTextStyle("Helvetica");
        big.setFontSize(18);
        big.setFontColor(PdfColorFactory.fromRgb(1, 0, 0));
        // The first part keeps the default size, 12, as its "12 Tf" shows. The second part changes
        // both the size and the fill colour.
        StyleTextInput input = new StyleTextInput("Helvetica", "Styled ", new PdfTextStyle("Helvetica"));
        input.addText("text", big);
        styled.fill(input, fonts);
        second.getDrawingList().add(styled);
        doc.getPages().add(second);
        // a red text box outlined in blue, words 3 points apart: fill and stroke (2 Tr)
        PdfTextBox red = new PdfTextBox(new PdfBounds(20, 20, 100, 100), "Helvetica", 10,
                PdfColorFactory.fromRgb(1, 0, 0), 3, PdfColorFactory.fromRgb(0, 0, 1));
        red.setText("Red words");
        PdfGeneratedPage third = new PdfGeneratedPage(new PdfBounds(0, 0, 300, 200));
        third.getDrawingList().add(red);
        doc.getPages().add(third);

        String file = PdfGeneratedDocumentTest.save(doc, null);
        List<String> streams = PdfGeneratedDocumentTest.streams(file);
        assertTrue(streams.contains("BT\n/ 12 Tf\n1 0 0 1 20 180 Tm\n(Hello \\(PDF\\) \\351) Tj\nET\n"
                + "q\nBT\n/ 10 Tf\n1 Tr\n1 0 0 1 20 112.82 Tm\n(A box of words that) Tj\n1 0 0 1 20 101.26 Tm\n(wraps) Tj\n"
                + "1 0 0 1 20 89.7 Tm\n(Second) Tj\nET\nQ\n"), streams.toString());
        // the first baseline sits the larger font's ascent below the top; the red part follows "Styled "
        double ascent = fonts.get("Helvetica").getMetrics().getAscent() * 18 / 1000;
        // "text" starts where "Styled " ends, measured at 12 points from x = 20.
        double styledWidth = fonts.get("Helvetica").getMetrics().measureText(12, "Styled ").getX();
        String styledStream = String.format("q\nBT\n/ 12 Tf\n1 0 0 1 20 %s Tm\n(Styled ) Tj\n/ 18 Tf\n1 0 0 rg\n"
                + "1 0 0 1 %s %s Tm\n(text) Tj\nET\nQ\n", round(180 - ascent), round(20 + styledWidth), round(180 - ascent));
        assertTrue(streams.contains(styledStream), streams.toString());
        // a copy of the filled box draws the same
        PdfGeneratedDocument copyDoc = new PdfGeneratedDocument();
        PdfGeneratedPage copy = new PdfGeneratedPage(new PdfBounds(0, 0, 300, 200));
        // The copy is built from the filled box and is not filled again.
        copy.getDrawingList().add(new PdfStyledTextBox(styled));
        copyDoc.getPages().add(copy);
        assertEquals(List.of(styledStream), PdfGeneratedDocumentTest.streams(PdfGeneratedDocumentTest.save(copyDoc, null)));
        // The fill colour (rg), the outline colour (RG) and the word spacing (Tw) are set before
        // the text.
        assertTrue(streams.contains("q\nBT\n/ 10 Tf\n1 0 0 rg\n0 0 1 RG\n3 Tw\n2 Tr\n1 0 0 1 20 112.82 Tm\n(Red words) Tj\nET\nQ\n"),
                streams.toString());
        assertTrue(file.contains("/Type /Font    /Subtype /Type1    /BaseFont /Helvetica    /Encoding /WinAnsiEncoding"));
        assertTrue(file.contains("/Font << / "));
        // a TrueType font file is read by the library's TrueType parser, whose name-table charsets are hidden
        assertThrows(IllegalArgumentException.class, () -> fonts.addFromFile(DEJAVU));
    }

    @Test
    void aTextLineIsFilledInItsColourAndKeepsItsLocationWhenDrawnAgain() {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 300, 200));
        PdfTextLine centred = new PdfTextLine("Helvetica", 10, "ab", new PdfPoint(100, 50),
                PdfColorFactory.fromRgb(1, 0, 0), null, 1);
        centred.setAlignment(PdfTextAlignment.CENTER);
        page.getDrawingList().add(centred);
        // The same object is drawn twice, so the second drawing also has to start from the line's
        // own location.
        page.getDrawingList().add(centred);
        doc.getPages().add(page);
        // "ab" is 11.12 wide at 10 points (a 556, b 556), centred on x = 100 both times; red is set once
        String line = "BT\n/ 10 Tf\n1 0 0 rg\n1 0 0 1 94.44 50 Tm\n(ab) Tj\nET\n";
        assertEquals(line + line.replace("1 0 0 rg\n", ""),
                PdfGeneratedDocumentTest.streams(PdfGeneratedDocumentTest.save(doc, null)).get(0));
        assertEquals(new PdfPoint(100, 50), centred.getLocation());

        // a line scaled to half its width is centred on its scaled width, and the scaling ends with it
        PdfTextLine scaled = new PdfTextLine("Helvetica", 10, "ab", new PdfPoint(100, 50), null, null, 0.5);
        scaled.setAlignment(PdfTextAlignment.CENTER);
        page.getDrawingList().clear();
        page.getDrawingList().add(scaled);
        assertEquals("BT\n/ 10 Tf\n50 Tz\n1 0 0 1 97.22 50 Tm\n(ab) Tj\n100 Tz\nET\n",
                PdfGeneratedDocumentTest.streams(PdfGeneratedDocumentTest.save(doc, null)).get(0));
    }

    /**
     * Formats an expected number the way the content stream writes it in these tests: at most five
     * decimals, half up, no trailing zeros, no exponent. For example 180 - 12.924 gives "167.076".
     */
    private static String round(double value) {
        return new java.math.BigDecimal(value).setScale(5, java.math.RoundingMode.HALF_UP).stripTrailingZeros()
                .toPlainString();
    }

    @Test
    void standardMetricsMeasureTheEncodedText() throws Exception {
        PdfFontManager fonts = new PdfFontManager();
        PdfFontMetrics helvetica = fonts.get("Helvetica").getMetrics();
        // AFM widths: H 722, e 556, l 222, l 222, o 556; a character WinAnsiEncoding lacks takes no room
        assertEquals(22.78, helvetica.measureText(10, "Hello\u4e2d").getX(), 1e-9);
        assertEquals(718, helvetica.getAscent());
        assertEquals(-207, helvetica.getDescent());
        assertEquals(11.56, helvetica.getLineSpacing(10), 1e-9);
        // At 1000 points each width is the font unit width. Taking α's 631 off the total leaves
        // the space's 250.
        assertEquals(250, fonts.get("Symbol").getMetrics().measureText(1000, "\u03b1 ").getX() - 631, 1e-9);
        // the standard names match the loaded standard fonts; a font from the same file is added once
        assertEquals("Times-Bold", fonts.addFromFontName("Times-Bold"));
    }

    @Test
    void aBoxLeavesOutTheLinesThatDoNotFitAndFillSpreadsAllButTheLastLine() {
        PdfFontManager fonts = new PdfFontManager();
        PdfTextStyle style = new PdfTextStyle("Courier");
        style.setFontSize(10);
        // Courier: 6 points a character at 10, ascent 6.29, line spacing 10.55: two lines fit
        TextAligner left = new TextAligner("Courier", PdfTextAlignment.LEFT);
        StyleTextInput text = new StyleTextInput("Courier", "aa bbbb cc dd", style);
        text.addLineBreak();
        text.addText("last");
        // The box is 54 points wide and holds 9 Courier characters, so "aa bbbb" (42) and "cc dd"
        // (30) are the lines. The line "last" is left out because it falls below 25 points.
        left.alignInput(text, new PdfBounds(0, 0, 54, 25), fonts);
        List<StyledTextFragment> lines = left.getTextAndStyleList();
        assertEquals(2, lines.size());
        assertEquals("cc dd", lines.get(1).getText());

        TextAligner fill = new TextAligner("Courier", PdfTextAlignment.FILL);
        // The box is 36 points wide: "a b c" (30) fits and "dd" goes to the next line.
        fill.alignInput(new StyleTextInput("Courier", "a b c dd", style), new PdfBounds(0, 0, 36, 100), fonts);
        ArrayList<Double> xs = new ArrayList<Double>();
        for (StyledTextFragment word : fill.getTextAndStyleList()) {
            xs.add(word.getOffset().getX());
        }
        // "a b c" spread over 36 points (each gap 6 + 3); the last line of the paragraph stays at the left
        assertEquals(List.of(0.0, 15.0, 30.0, 0.0), xs);
        // "dd" is on a line of its own.
        assertNotEquals(fill.getTextAndStyleList().get(0).getOffset().getY(), fill.getTextAndStyleList().get(3).getOffset().getY());
    }
}
