package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * What a document does when an object needs a later PDF version than the document's.
 */
@AtalaInternal
public enum VersionMismatchAction {
	/**
	 * The policy that applies when an object needs a newer PDF version.
	 */
	IGNORE,
	THROW,
	REWRITE
}
