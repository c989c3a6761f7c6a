/*
 * Lays out and draws one row of a table. Setters fill in the columns, values, font, padding,
 * height and top-left location. Then render walks the columns left to right, builds a padded cell
 * box for each, chooses a text style, splits the value into lines, aligns them in the cell and
 * draws them at the cell's top left. The table turns font names into resource names, and the font
 * manager supplies the metrics the aligner needs.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.io.Serializable;

/**
 * A row of a filled table: its values, one per column, drawn as text in the columns' cells (the row's
 * font, or the column's text style; the column's alignment; the table's and the column's padding on each
 * side), lines wrapping within the cell. The location is the row's top left.
 */
public class FilledRow implements Serializable {
    private static final long serialVersionUID = 1L;
    private final PdfTable table;
    private final double totalWidth;
    /**
     * Transient, so it is not serialized with the row.
     */
    private final transient PdfFontManager fonts;
    private String fontName;
    private double fontSize;
    private PdfTableColumnCollection columns;
    private Object[] rowData;
    private PdfTableBorderStyle borderStyle;
    private double borderWidth;
    private PdfColor borderColor;
    private double textPaddingLeft;
    private double textPaddingRight;
    private double height;
    private PdfPoint location = PdfPoint.empty();

    public FilledRow(PdfTable table, double totalWidth, String fontName, double fontSize, PdfFontManager fonts) {
        this.table = table;
        this.totalWidth = totalWidth;
        this.fontName = fontName;
        this.fontSize = fontSize;
        this.fonts = fonts;
    }

    public void render(PdfPageRenderer renderer) {
        double left = location.getX();
        // Stops at the shorter of columns and values, so surplus values or columns are left
        // undrawn.
        for (int i = 0; i < columns.size() && i < rowData.length; i++) {
            PdfTableColumn column = columns.get(i);
            double padLeft = textPaddingLeft + column.getTextPaddingLeft();
            double padRight = textPaddingRight + column.getTextPaddingRight();
            // The cell's y is the row's bottom (top minus height), and its width loses both
            // paddings; for a column 100 wide with table padding 2 on each side, column padding 3
            // on the left and 1 on the right, the text box starts 5 in and is 100 - 5 - 3 = 92
            // wide.
            PdfBounds cell = new PdfBounds(left + padLeft, location.getY() - height,
                    column.getWidth() - padLeft - padRight, height);
            // Advances by the full column width, so padding never shifts the next column.
            left += column.getWidth();

            PdfTextStyle style;
            if (column.getTextStyle() != null) {
                // Copied so that replacing the font name does not change the column's own style.
                style = new PdfTextStyle(column.getTextStyle());
                style.setFontName(table.getResourceName(style.getFontName()));
            } else {
                style = new PdfTextStyle(table.getResourceName(fontName));
                style.setFontSize(fontSize);
            }
            // Any value, null included, is drawn through its string form, and each newline starts
            // a new line.
            String[] lines = String.valueOf(rowData[i]).split("\n");
            StyleTextInput input = new StyleTextInput(style.getFontName(), lines[0], style);
            for (int n = 1; n < lines.length; n++) {
                input.addLineBreak();
                input.addText(lines[n]);
            }
            TextAligner aligner = new TextAligner(style.getFontName(), column.getTextAlignment());
            aligner.alignInput(input, cell, fonts);
            // Aligning must come first; the text point is then put at the cell's top left for the
            // renderer.
            renderer.getTextSurface().setTextPoint(new PdfPoint(cell.getLeft(), cell.getTop()));
            new TextRenderer(aligner.getTextAndStyleList(), style).run(renderer);
        }
    }

    public final PdfTableColumnCollection getColumns() {
        return columns;
    }

    public final void setColumns(PdfTableColumnCollection columns) {
        this.columns = columns;
    }

    public final void setRowData(Object[] rowData) {
        this.rowData = rowData;
    }

    public final void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public final void setFontSize(double fontSize) {
        this.fontSize = fontSize;
    }

    public final void setBorderStyle(PdfTableBorderStyle borderStyle) {
        this.borderStyle = borderStyle;
    }

    public final void setBorderWidth(double borderWidth) {
        this.borderWidth = borderWidth;
    }

    public final void setBorderColor(PdfColor borderColor) {
        this.borderColor = borderColor;
    }

    public final void setTextPaddingLeft(double textPaddingLeft) {
        this.textPaddingLeft = textPaddingLeft;
    }

    public final void setTextPaddingRight(double textPaddingRight) {
        this.textPaddingRight = textPaddingRight;
    }

    public final double getHeight() {
        return height;
    }

    public final void setHeight(double height) {
        this.height = height;
    }

    public final PdfPoint getLocation() {
        return location;
    }

    public final void setLocation(PdfPoint location) {
        this.location = location;
    }
}
