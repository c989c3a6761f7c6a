package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Finds the object (usually a procedure) that a keyword of the PDF syntax stands for.
 */
@AtalaInternal
public interface ObjectResolver {
	PdfObject get(String name);
}
