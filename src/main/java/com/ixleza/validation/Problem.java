package com.ixleza.validation;

import com.ixleza.products.AtalaInternal;

/**
 * A problem of a source object, with the context it was found in and the mechanism that repairs it.
 *
 * @param <S> the type of the object that has the problem
 * @param <C> the type of the repair context
 */
@AtalaInternal
public class Problem<S, C> extends BaseProblem {
	private final S source;
	private final C context;
	private final ReparationMechanism<S, C> mechanism;

	/**
	 * @param mechanism the repair, or null when the problem cannot be repaired
	 */
	public Problem(S source, String name, String description, Object consequences, C context,
			ReparationMechanism<S, C> mechanism) {
		super(name, description, consequences);
		this.source = source;
		this.context = context;
		this.mechanism = mechanism;
	}

	public final S getSource() {
		return source;
	}

	public final C getContext() {
		return context;
	}

	public final ReparationMechanism<S, C> getMechanism() {
		return mechanism;
	}

	@Override
	public boolean repair() {
		// When there is no mechanism, false is returned and the caller's list keeps the problem.
		if (mechanism == null)
			return false;
		// true is returned as soon as task returns normally. An exception from task reaches the
		// caller, and the problem is not counted as repaired.
		mechanism.task(this, context);
		return true;
	}
}
