package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A border effect dictionary (the BE entry of square, circle and free-text annotations): its effect (S); other
 * entries are kept as read.
 */
@AtalaInternal
public class BorderStyle extends CryptFilterDictionary {
	private String s;

	@ExportedProperty(flags = PdfContext.NAME | PdfContext.OPTIONAL)
	public final String getS() {
		return s;
	}

	public final void setS(String s) {
		this.s = s;
	}
}
