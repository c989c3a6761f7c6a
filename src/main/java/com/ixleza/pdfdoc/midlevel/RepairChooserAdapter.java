package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.BaseProblem;
import com.ixleza.validation.ProblemList;

/**
 * Lets a chooser of a cache choose among the problems of one of its targets.
 */
final class RepairChooserAdapter implements ProblemList.RepairChooser {
	private final ProblemCache.ExtendedRepairChooser chooser;
	private final Object target;

	/**
	 * The cache argument is not kept. Only the chooser and the target are used.
	 */
	RepairChooserAdapter(ProblemCache cache, ProblemCache.ExtendedRepairChooser chooser, Object target) {
		this.chooser = chooser;
		this.target = target;
	}

	@Override
	public boolean shouldRepair(BaseProblem problem) {
		return chooser.shouldRepair(target, problem);
	}
}
