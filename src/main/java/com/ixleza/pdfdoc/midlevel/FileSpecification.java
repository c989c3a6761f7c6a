package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A file specification dictionary: the file system (FS) and the file's name or address (F).
 */
@AtalaInternal
public class FileSpecification extends CryptFilterDictionary {
	private String fs;
	private String f;

	/**
	 * Always Filespec and written as a name; there is no setter.
	 */
	@ExportedProperty(flags = PdfContext.NAME)
	public final String getType() {
		return "Filespec";
	}

	@ExportedProperty(flags = PdfContext.NAME | PdfContext.OPTIONAL)
	public final String getFS() {
		return fs;
	}

	public final void setFS(String fs) {
		this.fs = fs;
	}

	/**
	 * Unlike FS, F carries no NAME flag, so it is not marked as a name.
	 */
	@ExportedProperty(flags = PdfContext.OPTIONAL)
	public final String getF() {
		return f;
	}

	public final void setF(String f) {
		this.f = f;
	}
}
