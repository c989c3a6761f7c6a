package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.midlevel.repair.ProblemRepairPolicy;
import com.ixleza.pdfdoc.repair.ProblemAction;
import com.ixleza.pdfdoc.repair.RepairAction;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.BaseProblem;
import com.ixleza.validation.ProblemEvent;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The context of the problems found while a file is read with repair options: the options decide (through
 * the {@link ProblemRepairPolicy}) which problems are allowed and which repaired.
 */
@AtalaInternal
public class RepairContext2 extends RepairContext implements ProblemCache.ExtendedRepairChooser {
	private final PdfDocument document;
	private final RepairOptions options;
	// the problems allowed but not repaired, by the object they were found in
	private final ProblemCache problems = new ProblemCache();

	public RepairContext2(PdfDocument document, RepairOptions options) {
		this.document = document;
		this.options = options;
	}

	@Override
	public RepairOptions getRepairOptions() {
		return options;
	}

	/**
	 * Deals with a problem found in an object of the file (or the file itself): an allowed problem is told
	 * to the options' listeners, then repaired if the options choose so.
	 *
	 * @return whether the problem was repaired; false when it was rejected or left as it is
	 */
	public boolean repair(Object owner, BaseProblem problem) {
		// Anything other than ACCEPT returns false at once: no listener is told and nothing is
		// stored.
		if (ProblemRepairPolicy.isProblemAllowable(document, options, owner, problem) != ProblemAction.ACCEPT)
			return false;
		options.fireProblemEncountered(new ProblemEvent(owner, problem));
		// The problem is stored under its owner before repair runs, so repair sees it together
		// with any earlier problems of that owner that are still left.
		problems.add(owner, problem);
		problems.repair(owner, null, this);
		AtomicReference<ProblemList> left = new AtomicReference<ProblemList>();
		// A problem counts as repaired when it is no longer in its owner's list afterwards. It
		// also counts as repaired when the owner has no list at all.
		return !(problems.tryGetProblems(owner, left) && left.get().contains(problem));
	}

	@Override
	public boolean shouldRepair(Object target, BaseProblem problem) {
		return ProblemRepairPolicy.repairClassifier(document, options, target, problem) == RepairAction.REPAIR;
	}
}
