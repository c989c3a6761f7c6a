package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * What a {@link PdfMark} on the parser's stack opens.
 */
@AtalaInternal
public enum MarkType {
	/**
	 * A mark left by <<, closed by the matching >>.
	 */
	DICTIONARY,
	/**
	 * A mark left by [, closed by ].
	 */
	ARRAY
}
