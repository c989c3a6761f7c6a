package com.ixleza.pdfdoc.internals;

import com.ixleza.products.AtalaInternal;

/**
 * A value that may be absent (null).
 */
@AtalaInternal
public class NullableValue<T> {
	private final T value;

	/**
	 * null is accepted and stands for no value.
	 */
	public NullableValue(T value) {
		this.value = value;
	}

	/** @return the value, or null when there is none */
	public T get() {
		return value;
	}
}
