package com.ixleza.validation;

import com.ixleza.products.AtalaInternal;

/**
 * A problem that validating an object found: its name, its description, and the consequences of repairing
 * it. A {@link ProblemList} holds problems of any source and repairs them through {@link #repair()}.
 */
@AtalaInternal
public abstract class BaseProblem {
	private final String name;
	private final String description;
	private final Object consequences;

	/**
	 * The consequences have no fixed type. Callers cast them to the type their source uses.
	 */
	protected BaseProblem(String name, String description, Object consequences) {
		this.name = name;
		this.description = description;
		this.consequences = consequences;
	}

	/**
	 * The accessors are final, so subclasses can change only how repair works.
	 */
	public final String getName() {
		return name;
	}

	public final String getDescription() {
		return description;
	}

	/** @return what repairing the problem does to the object, e.g. a PdfRepairConsequences */
	public final Object getConsequences() {
		return consequences;
	}

	/**
	 * Repairs the problem by its repair mechanism.
	 *
	 * @return whether it was repaired (false when it has no mechanism)
	 */
	public abstract boolean repair();
}
