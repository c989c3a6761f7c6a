/*
 * A named ArrayList of name records that adds no behaviour of its own.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.util.ArrayList;

public class NameRecordList extends ArrayList<NameRecord> {
    private static final long serialVersionUID = 1L;
}
