package com.ixleza.pdfdoc.repair;

/**
 * Whether a problem found in a document is allowed (the document is read on, and the problem may be repaired)
 * or rejected (reading fails); DEFAULT leaves the decision to the repair policy.
 */
public enum ProblemAction {
	/**
	 * A selector answering DEFAULT gives no decision of its own for that problem.
	 */
	DEFAULT,
	ACCEPT,
	REJECT
}
