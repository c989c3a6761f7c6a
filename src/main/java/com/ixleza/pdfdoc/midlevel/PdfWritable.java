package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An object that writes itself into a PDF: as an object definition when the document has a reference for
 * it, else in place.
 */
@AtalaInternal
public interface PdfWritable {
	/**
	 * The implementations shown look the reference up in doc; entry is not relied on for it.
	 */
	void toStream(XrefEntry entry, PdfDocument2 doc);
}
