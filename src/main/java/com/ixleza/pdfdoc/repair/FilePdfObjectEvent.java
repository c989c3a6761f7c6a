package com.ixleza.pdfdoc.repair;

import com.ixleza.pdfdoc.midlevel.PdfObject;

import java.util.EventObject;

/**
 * Tells of an object read while a file is scanned.
 */
public class FilePdfObjectEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Transient, so an event that has been serialized and read back holds null here.
	 */
	private final transient PdfObject fileObj;

	public FilePdfObjectEvent(Object source, PdfObject fileObj) {
		super(source);
		this.fileObj = fileObj;
	}

	public final PdfObject getFileObj() {
		return fileObj;
	}
}
