package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.products.AtalaInternal;

/**
 * An action dictionary: its type (S) and the actions that follow it (Next).
 */
@AtalaInternal
public class Action extends CryptFilterDictionary {
	private ActionType s;
	private OutputIntentList next;

	/**
	 * Written as the name /Action, never as a text string.
	 */
	@ExportedProperty(flags = PdfContext.NAME)
	public final String getType() {
		return "Action";
	}

	/**
	 * Written as the PDF name of the constant, which comes from ActionType.nameString().
	 */
	@ExportedProperty(flags = PdfContext.NAME)
	public final ActionType getS() {
		return s;
	}

	public final void setS(ActionType s) {
		this.s = s;
	}

	/** @return the actions to perform after this one, or null */
	@ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.2)
	public final OutputIntentList getNext() {
		return next;
	}

	public final void setNext(OutputIntentList next) {
		this.next = next;
	}
}
