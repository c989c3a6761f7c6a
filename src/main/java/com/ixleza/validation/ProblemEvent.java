/*
 * Carries a BaseProblem alongside the EventObject source, for listeners of both encountered and
 * repaired problems.
 */
package com.ixleza.validation;

import com.ixleza.products.AtalaInternal;

import java.util.EventObject;

/**
 * Tells of a problem: one encountered, or one repaired.
 */
@AtalaInternal
public class ProblemEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Transient like EventObject's source, so after deserialization this field is null.
	 */
	private final transient BaseProblem problem;

	public ProblemEvent(Object source, BaseProblem problem) {
		super(source);
		this.problem = problem;
	}

	public final BaseProblem getProblem() {
		return problem;
	}
}
