package com.ixleza.pdfdoc.repair;

import java.util.EventListener;

/**
 * Hears of the objects read while a file is scanned.
 */
public interface FilePdfObjectListener extends EventListener {
	/**
	 * Receives an event whose getFileObj gives the object that was read.
	 */
	void filePdfObjectEventOccurred(FilePdfObjectEvent event);
}
