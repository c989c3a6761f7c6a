/*
 * Holds procedures by keyword: put stores one, replacing any already under that name, and get
 * returns it, or null when none is stored.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.HashMap;

/**
 * The procedures of the PDF syntax by keyword.
 */
@AtalaInternal
public class PdfProcSet implements ObjectResolver {
	private final HashMap<String, PdfObject> procs = new HashMap<String, PdfObject>();

	void put(String name, PdfProcedure proc) {
		procs.put(name, proc);
	}

	@Override
	public PdfObject get(String name) {
		return procs.get(name);
	}
}
