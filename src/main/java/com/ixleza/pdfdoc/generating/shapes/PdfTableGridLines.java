package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.geometry.PdfBounds;

/**
 * The lines of a table's border style: the outline (top, bottom, left and right) and, for a grid, the lines
 * between rows and between columns. Vertical lines are placed by the column widths from the bounds' left
 * and run from the bounds' bottom to its top.
 */
public class PdfTableGridLines {
    private final PdfTableColumnCollection columns;
    private final PdfTableBorderStyle style;
    private final PdfBounds bounds;
    private final PdfColor color;
    private final double width;

    public PdfTableGridLines(PdfTableColumnCollection columns, PdfTableBorderStyle style, PdfBounds bounds,
            PdfColor color, double width) {
        this.columns = columns;
        this.style = style;
        this.bounds = bounds;
        this.color = color;
        this.width = width;
    }

    /** Draws the line along the top of the first row. */
    public void drawTopGridLine(PdfPageRenderer renderer, FilledRow firstRow) {
        if (style != PdfTableBorderStyle.NONE) {
            horizontal(renderer, firstRow.getLocation().getY());
        }
    }

    /** Draws the line between the row and the one above it. */
    public void drawRowHorizontalGridLines(PdfPageRenderer renderer, FilledRow row) {
        // A row whose top is at the bounds top gets no line here, since drawTopGridLine already
        // drew it.
        if (style == PdfTableBorderStyle.GRID && row.getLocation().getY() < bounds.getTop()) {
            horizontal(renderer, row.getLocation().getY());
        }
    }

    /** Draws the line along the bottom of the last row. */
    public void drawBottomGridLine(PdfPageRenderer renderer, FilledRow lastRow) {
        if (style != PdfTableBorderStyle.NONE) {
            // The bottom of a row is its top y minus its height.
            horizontal(renderer, lastRow.getLocation().getY() - lastRow.getHeight());
        }
    }

    /** Draws the vertical lines: the outer ones, and those between columns for a grid. */
    public void render(PdfPageRenderer renderer) {
        if (style == PdfTableBorderStyle.NONE) {
            return;
        }
        double x = bounds.getLeft();
        // Columns plus one positions. An outline draws only the first and last; a grid draws them
        // all.
        for (int i = 0; i <= columns.size(); i++) {
            if (style == PdfTableBorderStyle.GRID || i == 0 || i == columns.size()) {
                new PdfPath(color, width).moveTo(x, bounds.getBottom()).lineTo(x, bounds.getTop()).render(renderer);
            }
            if (i < columns.size()) {
                x += columns.get(i).getWidth();
            }
        }
    }

    private void horizontal(PdfPageRenderer renderer, double y) {
        // The right end comes from the column widths, not from the bounds width.
        double right = bounds.getLeft() + columns.totalColumnWidths();
        new PdfPath(color, width).moveTo(bounds.getLeft(), y).lineTo(right, y).render(renderer);
    }
}
