package com.ixleza.validation;

import com.ixleza.products.AtalaInternal;

/**
 * An object that can check itself and report its problems, with their repairs.
 */
@AtalaInternal
public interface Validatable {
	/**
	 * @param target what the object is validated within (a document, a parent context ...)
	 */
	RepairContext makeRepairContext(Object target);

	/**
	 * Adds the object's problems to the list.
	 */
	void validate(ProblemList problems, RepairContext context);
}
