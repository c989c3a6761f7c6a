/*
 * Lists the standard stream filters; each constant keeps the exact PDF name, case included, that
 * nameString returns for a Filter entry.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The standard stream filters, each with its PDF name.
 */
@AtalaInternal
public enum FilterName {
	ASCII_HEX_DECODE("ASCIIHexDecode"),
	ASCII85_DECODE("ASCII85Decode"),
	LZW_DECODE("LZWDecode"),
	FLATE_DECODE("FlateDecode"),
	RUN_LENGTH_DECODE("RunLengthDecode"),
	CCITT_FAX_DECODE("CCITTFaxDecode"),
	JBIG2_DECODE("JBIG2Decode"),
	DCT_DECODE("DCTDecode"),
	JPX_DECODE("JPXDecode"),
	CRYPT("Crypt");

	private final String name;

	FilterName(String name) {
		this.name = name;
	}

	/**
	 * Returns the name without the leading slash of PDF name syntax.
	 */
	public String nameString() {
		return name;
	}
}
