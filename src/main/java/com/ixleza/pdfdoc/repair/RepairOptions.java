package com.ixleza.pdfdoc.repair;

import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.validation.BaseProblem;
import com.ixleza.validation.ProblemEvent;

import java.util.ArrayList;
import java.util.EventListener;

/**
 * How a damaged document is read: which problems are allowed and which repaired (by the selectors, else by
 * the option groups and the severity of the repairs' consequences), and who hears of the problems found.
 */
public class RepairOptions {
	/** Decides whether a problem is allowed; DEFAULT leaves it to the options. */
	public interface ProblemSelector {
		ProblemAction select(Object owner, BaseProblem problem);
	}

	/** Decides whether an allowed problem is repaired; DEFAULT leaves it to the options. */
	public interface RepairSelector {
		RepairAction select(Object owner, BaseProblem problem);
	}

	/** Hears of each allowed problem as it is found. */
	public interface ProblemEncounteredListener extends EventListener {
		void problemEncountered(ProblemEvent e);
	}

	/**
	 * Both selectors are null until set.
	 */
	private ProblemSelector problemSelector;
	private RepairSelector repairSelector;
	private final StructureRepairOptions structureOptions = new StructureRepairOptions();
	private final ArrayRepairOptions arrayOptions = new ArrayRepairOptions();
	private final PropertyRepairOptions propertyOptions = new PropertyRepairOptions();
	private PdfRepairConsequences.Severity maximumAllowableSeverity = PdfRepairConsequences.Severity.MINOR;
	/**
	 * Listeners are told in the order they were added, and one added twice is told twice.
	 */
	private final ArrayList<ProblemEncounteredListener> listeners = new ArrayList<ProblemEncounteredListener>();

	public final ProblemSelector getProblemSelector() {
		return problemSelector;
	}

	public final void setProblemSelector(ProblemSelector problemSelector) {
		this.problemSelector = problemSelector;
	}

	public final RepairSelector getRepairSelector() {
		return repairSelector;
	}

	public final void setRepairSelector(RepairSelector repairSelector) {
		this.repairSelector = repairSelector;
	}

	public final StructureRepairOptions getStructureOptions() {
		return structureOptions;
	}

	public final ArrayRepairOptions getArrayOptions() {
		return arrayOptions;
	}

	public final PropertyRepairOptions getPropertyOptions() {
		return propertyOptions;
	}

	/** @return the most severe consequences that a repair may have (MINOR unless set) */
	public final PdfRepairConsequences.Severity getMaximumAllowableSeverity() {
		return maximumAllowableSeverity;
	}

	public final void setMaximumAllowableSeverity(PdfRepairConsequences.Severity severity) {
		this.maximumAllowableSeverity = severity;
	}

	public final void addProblemEncounteredListener(ProblemEncounteredListener listener) {
		listeners.add(listener);
	}

	public void fireProblemEncountered(ProblemEvent e) {
		// A copy is iterated so that a listener may add listeners while it is being told; the new
		// ones hear only from the next event on. A null listener added earlier makes this throw
		// NullPointerException.
		for (ProblemEncounteredListener listener : new ArrayList<ProblemEncounteredListener>(listeners))
			listener.problemEncountered(e);
	}
}
