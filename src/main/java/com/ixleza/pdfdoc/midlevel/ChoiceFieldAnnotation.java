package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.products.AtalaInternal;

/**
 * A choice field (list box or combo box): its options (Opt), the index of the first one shown (TI), the
 * selected values (V) and their indexes (I).
 */
@AtalaInternal
public class ChoiceFieldAnnotation extends PdfFieldBase {
	private int ti;
	private OutputIntentList opt;
	private OutputIntentList v;
	private int[] i;

	@Override
	protected void implementMe() {
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL)
	public final int getTI() {
		return ti;
	}

	public final void setTI(int ti) {
		this.ti = ti;
	}

	/**
	 * 0 shows the options from the first one.
	 */
	public static int defaultTI() {
		return 0;
	}

	/** @return the options: each a text, or an array of export value and text */
	@ExportedProperty(flags = PdfContext.OPTIONAL)
	public final OutputIntentList getOpt() {
		return opt;
	}

	public final void setOpt(OutputIntentList opt) {
		this.opt = opt;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL)
	public final OutputIntentList getV() {
		return v;
	}

	public final void setV(OutputIntentList v) {
		this.v = v;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.4)
	public final int[] getI() {
		return i;
	}

	/**
	 * The array is stored as given, so later changes by the caller show through.
	 */
	public final void setI(int[] i) {
		this.i = i;
	}
}
