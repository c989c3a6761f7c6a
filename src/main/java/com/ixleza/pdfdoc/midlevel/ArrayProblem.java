/*
 * Reports a problem of an array of a PdfDocument, passing its name, description, consequences,
 * repair context and repair mechanism unchanged to Problem.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * A problem of an array of the file.
 */
public class ArrayProblem extends Problem<PdfDocument, RepairContext2> {
	public ArrayProblem(PdfDocument source, String name, String description, Object consequences, RepairContext2 context,
			ReparationMechanism<PdfDocument, RepairContext2> mechanism) {
		super(source, name, description, consequences, context, mechanism);
	}
}
