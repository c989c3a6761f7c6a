package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A dictionary whose action (A) goes to a page that is only known once the catalog is complete: it stays
 * unwritten until then.
 */
@AtalaInternal
public class PageDestinationMemo extends CryptFilterDictionary {
	/**
	 * Held as Object and optional. It stays null until the target page is known.
	 */
	private Object a;

	@ExportedProperty(flags = PdfContext.OPTIONAL)
	public final Object getA() {
		return a;
	}

	public final void setA(Object a) {
		this.a = a;
	}
}
