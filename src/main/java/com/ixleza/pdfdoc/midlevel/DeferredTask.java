package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A task to be run at a later event of writing a document, with the object it works on.
 */
@AtalaInternal
public class DeferredTask<T> {
	private final TaskListener<T> listener;
	private final T memo;

	/**
	 * Both the listener and its memo are kept as given; neither is checked for null.
	 */
	public DeferredTask(TaskListener<T> listener, T memo) {
		this.listener = listener;
		this.memo = memo;
	}

	public final TaskListener<T> getListener() {
		return listener;
	}

	public final T getMemo() {
		return memo;
	}
}
