package com.ixleza.pdfdoc.generating.shapes;

/**
 * The lines drawn around and within a table: none, the outline only, or the outline and the lines between
 * rows and columns.
 */
public enum PdfTableBorderStyle {
    /**
     * Nothing is drawn: no outline and no row or column lines.
     */
    NONE,
    OUTLINE,
    GRID
}
