package com.ixleza.pdfdoc.internals;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;

/**
 * A PDF array of values of any kind (output intents, filters, form fields ...).
 */
@AtalaInternal
public class OutputIntentList extends ArrayList<Object> {
	/**
	 * Needed because ArrayList is Serializable.
	 */
	private static final long serialVersionUID = 1L;
}
