/*
 * Describes a form XObject for writing: Type and Subtype are fixed names, while the bounding box,
 * the optional matrix and the optional resources are plain fields that start null and are exported
 * as dictionary entries next to the inherited stream ones.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A form XObject: a content stream with its bounding box, matrix and resources.
 */
@AtalaInternal
public class PdfStream2 extends PdfStream {
	/**
	 * Stays null until set; unlike the matrix and resources, its getter is not marked optional.
	 */
	private double[] bBox;
	private double[] matrix;
	private CryptFilterDictionary resources;

	@ExportedProperty(flags = PdfContext.NAME)
	public final PdfObjectType getType() {
		return PdfObjectType.X_OBJECT;
	}

	@ExportedProperty(flags = PdfContext.NAME)
	public final String getSubtype() {
		return "Form";
	}

	@ExportedProperty
	public final double[] getBBox() {
		return bBox;
	}

	public final void setBBox(double[] bBox) {
		this.bBox = bBox;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL)
	public final double[] getMatrix() {
		return matrix;
	}

	public final void setMatrix(double[] matrix) {
		this.matrix = matrix;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL)
	public final CryptFilterDictionary getResources() {
		return resources;
	}

	public final void setResources(CryptFilterDictionary resources) {
		this.resources = resources;
	}
}
