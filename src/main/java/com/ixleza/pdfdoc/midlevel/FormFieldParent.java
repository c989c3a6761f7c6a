package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A non-terminal form field: a field whose kids are fields or widgets. Its partial name (T) is part of
 * the full names of its kids.
 */
@AtalaInternal
public class FormFieldParent extends CryptFilterDictionary {
	private String t;
	private CryptFilterDictionary parent;

	@ExportedProperty(flags = PdfContext.OPTIONAL)
	public final String getT() {
		return t;
	}

	public final void setT(String t) {
		this.t = t;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL | PdfContext.INDIRECT)
	public final CryptFilterDictionary getParent() {
		return parent;
	}

	public final void setParent(CryptFilterDictionary parent) {
		this.parent = parent;
	}
}
