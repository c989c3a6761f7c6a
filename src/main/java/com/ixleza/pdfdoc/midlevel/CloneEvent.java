package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The moments of writing a document at which registered tasks run.
 */
@AtalaInternal
public enum CloneEvent {
	/** The catalog (and so the page list) is complete. */
	CATALOG_COMPLETE,
	/** The end of the file has been written. */
	END_EOF
}
