package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Chooses the class that a parsed dictionary is read as.
 */
@AtalaInternal
public final class PdfObjectFactory {
	private PdfObjectFactory() {
	}

	/**
	 * @return the class for the dictionary's Type (and Subtype): a form XObject, the catalog, or the generic
	 *         stream or dictionary
	 */
	public static Class<?> objectTypeFromFilePdfDict(PdfDocument doc, PdfDictionary dict, Class<?> suggested, XrefEntry xref) {
		if (suggested != null)
			return suggested;
		PdfObject type = doc.dereferenceFileObjectIfNeeded(dict.get("Type"));
		PdfObject subtype = doc.dereferenceFileObjectIfNeeded(dict.get("Subtype"));
		String t = (type instanceof PdfName) ? ((PdfName) type).getValue() : null;
		String s = (subtype instanceof PdfName) ? ((PdfName) subtype).getValue() : null;
		if (dict.getIsStream())
			return ("Form".equals(s) && (t == null || "XObject".equals(t))) ? PdfStream2.class : PdfStream.class;
		if ("Catalog".equals(t))
			return PdfCatalog.class;
		return CryptFilterDictionary.class;
	}
}
