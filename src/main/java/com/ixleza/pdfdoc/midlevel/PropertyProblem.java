package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * A problem of an entry of a dictionary of the file.
 */
public class PropertyProblem extends Problem<PdfDocument, RepairContext2> {
	/**
	 * All arguments go unchanged to Problem; source is the document whose entry has the problem.
	 */
	public PropertyProblem(PdfDocument source, String name, String description, Object consequences, RepairContext2 context,
			ReparationMechanism<PdfDocument, RepairContext2> mechanism) {
		super(source, name, description, consequences, context, mechanism);
	}
}
