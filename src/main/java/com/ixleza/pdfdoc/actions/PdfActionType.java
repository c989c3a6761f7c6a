package com.ixleza.pdfdoc.actions;

/**
 * The kinds of PdfAction.
 */
public enum PdfActionType {
	/** shows a destination: a page, and how it fits the window */
	GO_TO_VIEW,
	/** executes JavaScript in the viewer */
	JAVA_SCRIPT
}
