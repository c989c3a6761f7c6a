package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.ProblemEvent;
import com.ixleza.validation.ProblemList;

/**
 * Tells a reporter of a cache of each problem of one of its targets that was repaired.
 */
final class RepairReporterAdapter implements ProblemList.ProblemRepairedListener {
	private final ProblemCache.RepairReporter reporter;
	private final Object target;

	/**
	 * The cache argument is not kept.
	 */
	RepairReporterAdapter(ProblemCache cache, ProblemCache.RepairReporter reporter, Object target) {
		this.reporter = reporter;
		this.target = target;
	}

	@Override
	public void problemRepaired(ProblemEvent e) {
		// Reports with the target this adapter was built for. Only the problem is taken from the
		// event.
		reporter.problemRepaired(target, e.getProblem());
	}
}
