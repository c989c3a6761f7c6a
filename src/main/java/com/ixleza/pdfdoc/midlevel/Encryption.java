package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An encryption dictionary: the security handler (Filter), the algorithm (V) and the key length.
 */
@AtalaInternal
public class Encryption extends CryptFilterDictionary {
	private String filter;
	private int v;
	/**
	 * The field default and defaultLength() both give 40, so they must change together.
	 */
	private int length = 40;

	@ExportedProperty(flags = PdfContext.NAME)
	public final String getFilter() {
		return filter;
	}

	public final void setFilter(String filter) {
		this.filter = filter;
	}

	@ExportedProperty
	public final int getV() {
		return v;
	}

	public final void setV(int v) {
		this.v = v;
	}

	/** @return the key length in bits */
	@ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.4)
	public final int getLength() {
		return length;
	}

	public final void setLength(int length) {
		this.length = length;
	}

	public static int defaultLength() {
		return 40;
	}
}
