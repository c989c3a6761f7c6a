package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The appearance characteristics of a widget (its MK entry): the colours of its border (BC) and background (BG),
 * each 1, 3 or 4 components of a device colour; other entries are kept as read.
 */
@AtalaInternal
public class AppearanceCharacteristics extends CryptFilterDictionary {
	/**
	 * Null means the entry is absent. The arrays are kept as given; their length is not checked
	 * here.
	 */
	private double[] bc;
	private double[] bg;

	@ExportedProperty(flags = PdfContext.OPTIONAL)
	public final double[] getBC() {
		return bc;
	}

	public final void setBC(double[] bc) {
		this.bc = bc;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL)
	public final double[] getBG() {
		return bg;
	}

	public final void setBG(double[] bg) {
		this.bg = bg;
	}
}
