package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A form field merged with its widget annotation: the base of the field kinds.
 */
@AtalaInternal
public abstract class PdfFieldBase extends WidgetAnnotation {
	/** Makes each field kind a class of its own. */
	protected abstract void implementMe();
}
