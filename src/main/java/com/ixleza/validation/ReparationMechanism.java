package com.ixleza.validation;

import com.ixleza.products.AtalaInternal;

/**
 * A repair of a kind of problem.
 *
 * @param <S> the type of the object that has the problem
 * @param <C> the type of the repair context
 */
@AtalaInternal
public abstract class ReparationMechanism<S, C> {
	/**
	 * Repairs the problem's source.
	 */
	public abstract void task(Problem<S, C> problem, C context);
}
