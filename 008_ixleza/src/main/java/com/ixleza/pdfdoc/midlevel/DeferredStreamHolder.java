package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Holds a content stream while it is being made; the document writes and references it as its stream.
 */
@AtalaInternal
public class DeferredStreamHolder {
	private final DeferredStream deferredStream = new DeferredStream();

	public DeferredStream getDeferredStream() {
		return deferredStream;
	}
}
