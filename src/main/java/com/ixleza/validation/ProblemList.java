package com.ixleza.validation;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.EventListener;

/**
 * The problems that validation found. {@link #repair} repairs the problems that a chooser picks; each one
 * repaired leaves the list and is reported to the problem-repaired listeners.
 */
@AtalaInternal
public class ProblemList extends ArrayList<BaseProblem> {
	private static final long serialVersionUID = 1L;

	/** Picks the problems to repair. */
	public interface RepairChooser {
		boolean shouldRepair(BaseProblem problem);
	}

	/** Hears of each problem that was repaired. */
	public interface ProblemRepairedListener extends EventListener {
		void problemRepaired(ProblemEvent e);
	}

	/**
	 * Listeners are not written when the list is serialized.
	 */
	private final transient ArrayList<ProblemRepairedListener> repairedListeners = new ArrayList<ProblemRepairedListener>();

	public void addProblemRepairedListener(ProblemRepairedListener listener) {
		repairedListeners.add(listener);
	}

	/**
	 * Repairs, in order, each problem that the chooser picks and that has a repair mechanism; the others
	 * stay in the list.
	 */
	public void repair(RepairChooser chooser) {
		// The loop runs over a copy, so removing repaired problems does not break the iteration.
		for (BaseProblem problem : new ArrayList<BaseProblem>(this)) {
			// The chooser is asked first. A problem it rejects is never repaired, and a problem
			// whose repair returns false stays in the list.
			if (!chooser.shouldRepair(problem) || !problem.repair())
				continue;
			// This removes the first element equal to the problem.
			remove(problem);
			ProblemEvent e = new ProblemEvent(this, problem);
			// The loop runs over a copy, so a listener can add listeners while it is being
			// notified.
			for (ProblemRepairedListener listener : new ArrayList<ProblemRepairedListener>(repairedListeners))
				listener.problemRepaired(e);
		}
	}
}
