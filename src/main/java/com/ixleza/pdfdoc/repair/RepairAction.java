package com.ixleza.pdfdoc.repair;

/**
 * Whether an allowed problem is repaired; DEFAULT leaves the decision to the repair policy.
 */
public enum RepairAction {
	/**
	 * A selector answering DEFAULT gives no decision of its own for that problem.
	 */
	DEFAULT,
	REPAIR,
	NO_REPAIR
}
