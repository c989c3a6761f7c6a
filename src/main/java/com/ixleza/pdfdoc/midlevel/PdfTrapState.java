package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The Trapped entry of a document information dictionary; NONE when it is absent.
 */
@AtalaInternal
public enum PdfTrapState {
	TRUE,
	FALSE,
	/**
	 * Stands for an entry missing from the dictionary, not a value in the file.
	 */
	NONE,
	UNKNOWN
}
