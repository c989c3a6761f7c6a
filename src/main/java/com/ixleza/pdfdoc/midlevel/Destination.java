/*
 * Holds a dictionary's D entry as an explicit destination: while the dictionary is read, the D
 * value is wrapped with its document and cross-reference entry, and every other key goes to the
 * inherited reading.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.TypeInfo;
import com.ixleza.products.AtalaInternal;

/**
 * A destination dictionary: its D entry is the explicit destination.
 */
@AtalaInternal
public class Destination extends CryptFilterDictionary {
	private ExplicitDestination d;

	@ExportedProperty
	public final ExplicitDestination getD() {
		return d;
	}

	public final void setD(ExplicitDestination d) {
		this.d = d;
	}

	@Override
	protected void initializeProperty(PdfDocument doc, String key, TypeInfo actualType, PdfContext context, PdfObject value,
			boolean inheritable, PdfDictionary parent, XrefEntry xref) {
		// Keys other than D fall through so the superclass still loads its own entries.
		if (key.equals("D"))
			setD(new ExplicitDestination(value, doc, xref));
		else
			super.initializeProperty(doc, key, actualType, context, value, inheritable, parent, xref);
	}
}
