package com.ixleza.pdfdoc.generating.shapes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocumentTest;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.HashMap;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * PDF-GEN-TABLE: a table of three columns filled from maps and drawn. PdfTable's line-counting pattern is
 * hidden (empty), so it matches at every position of a cell's text: a row is as many lines high as its
 * longest text has characters, plus two. The header font's suffix is hidden too: the header is in the
 * table's font.
 */
public class PdfTableTest {

    /**
     * Values are keyed as the columns are, by "name", "qty" and "note"; qty stays an Integer, so
     * the table draws it as text ("10").
     */
    private static HashMap<String, Object> row(String name, int qty, String note) {
        HashMap<String, Object> row = new HashMap<String, Object>();
        row.put("name", name);
        row.put("qty", qty);
        row.put("note", note);
        return row;
    }

    @Test
    void threeColumnsFromMapsAreFilledAndDrawn() {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        // The bounds start at (20, 20) and are 300 by 400, so the table's top edge is y = 420. The
        // free-width columns share 300 - 50 = 250 points, 125 each, which puts the column lines at
        // x = 20, 145, 195 and 320.
        PdfTable table = new PdfTable(new PdfBounds(20, 20, 300, 400), "Helvetica", 10);
        table.getColumns().add(new PdfTableColumn("name", "Name"));
        // "Qty" is 15.56 wide, so right-aligned in its 50 points it starts at 195 - 15.56 =
        // 179.44.
        table.getColumns().add(new PdfTableColumn("qty", "Qty", 50, PdfTextAlignment.RIGHT));
        table.getColumns().add(new PdfTableColumn("note", "Note"));
        table.setBorderStyle(PdfTableBorderStyle.GRID);
        table.addRows(List.of(row("Item 1", 10, "n1"), row("Item 2", 20, "n2")));
        table.fill(doc.getResources().getFonts());
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 400, 500));
        page.getDrawingList().add(table);
        doc.getPages().add(page);

        // The heading row counts as a filled row: one heading row and two data rows.
        assertEquals(3, table._filledRows.size());
        assertEquals(11.56, table.getLineHeight(), 1e-9);
        // "Name" and "Note" have 4 characters, so the heading is 4 + 2 = 6 lines high; "Item 1"
        // has 6, so each data row is 8 lines high, and the table is 6 + 8 + 8 = 22 lines.
        assertEquals(11.56 * 6, table._filledRows.get(0).getHeight(), 1e-9);
        assertEquals(11.56 * 8, table._filledRows.get(1).getHeight(), 1e-9);
        assertEquals(11.56 * 22, table.getActualHeight(), 1e-9);
        // The first data row starts below the heading, at 420 - 6 × 11.56 = 350.64.
        assertEquals(new PdfPoint(20, 420 - 11.56 * 6), table._filledRows.get(1).getLocation());
        assertFalse(table.getHasMoreRows());

        String content = PdfGeneratedDocumentTest.streams(PdfGeneratedDocumentTest.save(doc, null)).get(0);
        // top line, header cells; "Qty" right-aligned in its 50 points (Helvetica Q 778 t 278 y 500)
        assertTrue(content.startsWith("20 420 m\n320 420 l\n0.1 w\n0 0 0 RG\nS\n"
                + "q\nBT\n/ 10 Tf\n1 0 0 1 20 412.82 Tm\n(Name) Tj\nET\nQ\n"
                + "q\nBT\n/ 10 Tf\n1 0 0 1 179.44 412.82 Tm\n(Qty) Tj\nET\nQ\n"
                + "q\nBT\n/ 10 Tf\n1 0 0 1 195 412.82 Tm\n(Note) Tj\nET\nQ\n"), content);
        // The baseline sits Helvetica's ascent (7.18 at 10) below the row top: 350.64 - 7.18 =
        // 343.46.
        assertTrue(content.contains("1 0 0 1 20 343.46 Tm\n(Item 1) Tj"));
        // "10" is 11.12 wide and right-aligned against x = 195.
        assertTrue(content.contains("1 0 0 1 183.88 343.46 Tm\n(10) Tj"));
        // The line at 350.64 - 8 × 11.56 = 258.16, between the two data rows, is drawn after the
        // second row's last cell.
        assertTrue(content.contains("(n2) Tj\nET\nQ\n20 258.16 m\n320 258.16 l\nS\n"));
        // the bottom line, then the four column lines
        assertTrue(content.endsWith("20 165.68 m\n320 165.68 l\nS\n20 165.68 m\n20 420 l\nS\n145 165.68 m\n145 420 l\nS\n"
                + "195 165.68 m\n195 420 l\nS\n320 165.68 m\n320 420 l\nS\n"), content);
    }

    public record Item(String name, int qty) {
    }

    @Test
    void aTableContinuesWithTheRowThatDidNotFitAndReadsBeansByTheirKeys() {
        PdfFontManager fonts = new PdfFontManager();
        // rows of records: the keys name the accessors, whatever their case
        PdfTable table = new PdfTable(new PdfBounds(0, 0, 200, 70), "Courier", 10);
        table.getColumns().add(new PdfTableColumn("Name", "N"));
        table.getColumns().add(new PdfTableColumn("QTY", "Q"));
        table.setShowColumnHeadingRow(false);
        table.addRows(List.of(new Item("a", 1), new Item("b", 2), new Item("c", 3)));
        table.fill(fonts);
        // each row is 3 lines of 10.55: two fit in 70, the third is left for the next table
        assertEquals(2, table._filledRows.size());
        // getRowData gives the values in column order, one entry per column key.
        assertEquals(List.of("a", 1), List.of(table.getRowData(new Item("a", 1))));

        PdfTable next = new PdfTable(table);
        next.setShowColumnHeadingRow(false);
        next.fill(fonts);
        assertEquals(1, next._filledRows.size());
        // The continuation table has the same bounds, so its first row starts at their top edge, y
        // = 70.
        assertEquals(new PdfPoint(0, 70), next._filledRows.get(0).getLocation());
        // After the copy has been filled, the original's input still gives the row that did not
        // fit as its next row.
        assertEquals(new Item("c", 3), table._tableInput.getNextRow(true));

        // a null value is measured as the text drawn for it, "null": five matches and one line more
        PdfTable nulls = new PdfTable(new PdfBounds(0, 0, 200, 70), "Courier", 10);
        nulls.getColumns().add(new PdfTableColumn("Name", "N"));
        nulls.setShowColumnHeadingRow(false);
        nulls.addRows(List.of(new Item(null, 0)));
        nulls.fill(fonts);
        // Courier's line height at 10 is 10.55.
        assertEquals(10.55 * 6, nulls._filledRows.get(0).getHeight(), 1e-9);

        HashMap<String, Object> missing = new HashMap<String, Object>();
        // A map without the "Name" key is refused, and so is an object with no name() accessor.
        assertThrows(IllegalArgumentException.class, () -> table.getRowData(missing));
        assertThrows(IllegalArgumentException.class, () -> table.getRowData("no accessors"));
    }
}
