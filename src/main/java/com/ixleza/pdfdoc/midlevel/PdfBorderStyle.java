package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.products.AtalaInternal;

/**
 * A border style dictionary (the BS entry of an annotation): the width (W), the style name (S) and the
 * dash pattern (D).
 */
@AtalaInternal
public class PdfBorderStyle extends CryptFilterDictionary {
	/**
	 * Until set, the width is 0 and the style is null, while the dash pattern starts as a new
	 * list.
	 */
	private double w;
	private String s;
	private OutputIntentList d = new OutputIntentList();

	@ExportedProperty(flags = PdfContext.OPTIONAL)
	public final double getW() {
		return w;
	}

	public final void setW(double w) {
		this.w = w;
	}

	@ExportedProperty(flags = PdfContext.NAME | PdfContext.OPTIONAL)
	public final String getS() {
		return s;
	}

	public final void setS(String s) {
		this.s = s;
	}

	/** @return the dash pattern, a list that the caller may change */
	@ExportedProperty(flags = PdfContext.OPTIONAL)
	public final OutputIntentList getD() {
		return d;
	}

	/**
	 * Replaces the list, so a list taken earlier from getD is no longer the one held.
	 */
	public final void setD(OutputIntentList d) {
		this.d = d;
	}
}
