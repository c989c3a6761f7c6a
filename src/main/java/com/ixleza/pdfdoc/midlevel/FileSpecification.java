package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A file specification dictionary: the file system (FS) and the file's name or address (F).
 */
@AtalaInternal
public class FileSpecification extends CryptFilterDictionary {
	private String fs;
	private String f;

	@ExportedProperty(flags = 8)
	public final String getType() {
		return "Filespec";
	}

	@ExportedProperty(flags = 12)
	public final String getFS() {
		return fs;
	}

	public final void setFS(String fs) {
		this.fs = fs;
	}

	@ExportedProperty(flags = 4)
	public final String getF() {
		return f;
	}

	public final void setF(String f) {
		this.f = f;
	}
}
