package com.ixleza.pdfdoc.generating.validation;

import com.ixleza.products.AtalaInternal;

/**
 * The consequences of repairing a problem of a PDF object: how severe they are, and what they are.
 */
@AtalaInternal
public class PdfRepairConsequences {
	/** How much a repair changes the object, from least to most. */
	public enum Severity {
		/**
		 * Constants run from least to most severe, and isMoreSevereThan depends on that order. A
		 * new constant must go at its place in the order.
		 */
		MINOR,
		SERIOUS;

		public boolean isMoreSevereThan(Severity other) {
			// Strictly greater: SERIOUS is more severe than MINOR, but MINOR is not more severe
			// than MINOR.
			return compareTo(other) > 0;
		}
	}

	private final Severity severity;
	private final String description;

	private PdfRepairConsequences(Severity severity, String description) {
		this.severity = severity;
		this.description = description;
	}

	public static PdfRepairConsequences minor(String description) {
		return new PdfRepairConsequences(Severity.MINOR, description);
	}

	public static PdfRepairConsequences serious(String description) {
		return new PdfRepairConsequences(Severity.SERIOUS, description);
	}

	public final Severity getSeverity() {
		return severity;
	}

	@Override
	public String toString() {
		return description;
	}
}
