package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.ReflectiveMethod;
import com.ixleza.products.AtalaInternal;

/**
 * What a keyword of the PDF syntax does to the parser; a terminal one ends the parser's run.
 */
@AtalaInternal
public class PdfProcedure extends PdfObject {
	private final ReflectiveMethod method;
	private final boolean terminal;

	public PdfProcedure(ReflectiveMethod method, boolean terminal) {
		this.method = method;
		this.terminal = terminal;
	}

	public final void execute(PdfContentParser parser) {
		// Runs the keyword's method on the given parser.
		method.invoke(parser);
	}

	/**
	 * A terminal keyword ends the parser's run.
	 */
	public final boolean isTerminal() {
		return terminal;
	}

	@Override
	public ObjectType getType() {
		return ObjectType.PROCEDURE;
	}
}
