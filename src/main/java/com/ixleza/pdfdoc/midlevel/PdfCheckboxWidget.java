package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A check box: a button field whose value (V) and default value (DV) name its appearance states.
 */
@AtalaInternal
public class PdfCheckboxWidget extends PdfFieldBase {
	/**
	 * Both are written as names and marked optional; they stay null until set.
	 */
	private String v;
	private String dv;

	@Override
	protected void implementMe() {
	}

	@ExportedProperty(flags = PdfContext.NAME | PdfContext.OPTIONAL)
	public final String getV() {
		return v;
	}

	public final void setV(String v) {
		this.v = v;
	}

	@ExportedProperty(flags = PdfContext.NAME | PdfContext.OPTIONAL)
	public final String getDV() {
		return dv;
	}

	public final void setDV(String dv) {
		this.dv = dv;
	}
}
