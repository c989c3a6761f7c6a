package com.ixleza.pdfdoc.generating.shapes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The rows a table is filled from: the rows of the iterables added, in order. The row taken last stays
 * current, so that a fill that could not place it (the table was full) starts with it the next time.
 */
public class TableInput implements Serializable {
    private static final long serialVersionUID = 1L;
    private final ArrayList<Iterable<?>> sources = new ArrayList<Iterable<?>>();
    /**
     * Not serialized. When it is null, advance opens sources starting at index source.
     */
    private transient Iterator<?> rows;
    private int source;
    private Object current;

    public void addRows(Iterable<?> rows) {
        sources.add(rows);
    }

    /**
     * @param firstOfFill true for the first row of a fill: the current row, when there is one
     * @return the row, or null when there are no more
     */
    public Object getNextRow(boolean firstOfFill) {
        // The first row of a fill repeats the row left over from the last fill. Otherwise, or when
        // none is left over, a new row is taken.
        if (firstOfFill && current != null) {
            return current;
        }
        current = advance() ? rows.next() : null;
        return current;
    }

    /**
     * @return whether rows follow the current one
     */
    public boolean getHasMoreRows() {
        // Does not consume a row, but may open later sources to find one.
        return advance();
    }

    private boolean advance() {
        // Empty sources are skipped; source counts the sources already opened.
        while (rows == null || !rows.hasNext()) {
            if (source >= sources.size()) {
                return false;
            }
            rows = sources.get(source++).iterator();
        }
        return true;
    }
}
