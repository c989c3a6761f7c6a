package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A free-text annotation: its default appearance (DA) and style (DS), its justification (Q), its border
 * effect (BE), the differences between its rectangle and the text box (RD) and its callout line (CL).
 */
@AtalaInternal
public class FreeTextAnnot extends MarkupAnnotation {
	private String da;
	private Quadding q;
	private String ds;
	private BorderStyle be;
	private double[] rd;
	private double[] cl;

	public FreeTextAnnot() {
		// Sets the subtype so that every instance is a free-text annotation without callers doing
		// it.
		setAnnotSubType(AnnotationSubType.FREE_TEXT);
	}

	/**
	 * No OPTIONAL flag, so DA is the one required entry here; with no version given, it counts
	 * from PDF 1.0.
	 */
	@ExportedProperty
	public final String getDA() {
		return da;
	}

	public final void setDA(String da) {
		this.da = da;
	}

	@ExportedProperty(flags = PdfContext.NUMERIC | PdfContext.OPTIONAL, version = 1.4)
	public final Quadding getQ() {
		return q;
	}

	public final void setQ(Quadding q) {
		this.q = q;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.5)
	public final String getDS() {
		return ds;
	}

	public final void setDS(String ds) {
		this.ds = ds;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.5)
	public final BorderStyle getBE() {
		return be;
	}

	public final void setBE(BorderStyle be) {
		this.be = be;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.5)
	public final double[] getRD() {
		return rd;
	}

	public final void setRD(double[] rd) {
		// The arrays are kept as passed, not copied, so a caller changing its array later changes
		// this annotation.
		this.rd = rd;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.6)
	public final double[] getCL() {
		return cl;
	}

	public final void setCL(double[] cl) {
		this.cl = cl;
	}
}
