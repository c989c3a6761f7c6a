package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * A problem of the file's structure: its cross-reference table, its page tree, the length of a stream's data.
 */
public class StructureProblem extends Problem<PdfDocument, RepairContext2> {
	/**
	 * Passes every argument unchanged to Problem. This class only gives structure problems their
	 * own type.
	 */
	public StructureProblem(PdfDocument source, String name, String description, Object consequences, RepairContext2 context,
			ReparationMechanism<PdfDocument, RepairContext2> mechanism) {
		super(source, name, description, consequences, context, mechanism);
	}
}
