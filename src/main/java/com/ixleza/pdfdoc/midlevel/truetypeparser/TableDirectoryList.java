/*
 * An ArrayList of TableDirectory records with no behaviour of its own.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.util.ArrayList;

public class TableDirectoryList extends ArrayList<TableDirectory> {
    private static final long serialVersionUID = 1L;
}
