package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The values of the Type entry of the typed dictionaries.
 */
@AtalaInternal
public enum PdfObjectType {
	CATALOG("Catalog"),
	PAGES("Pages"),
	PAGE("Page"),
	FONT("Font"),
	X_OBJECT("XObject"),
	SIG_REF("SigRef");

	/**
	 * The name as written after the slash in a Type entry.
	 */
	private final String name;

	PdfObjectType(String name) {
		this.name = name;
	}

	public String nameString() {
		return name;
	}
}
