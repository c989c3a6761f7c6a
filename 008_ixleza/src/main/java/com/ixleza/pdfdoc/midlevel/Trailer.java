package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The trailer of a cross-reference section (the trailer dictionary, or the dictionary of a cross-reference
 * stream): the offset of the previous section and the document information.
 */
@AtalaInternal
public class Trailer {
	private long prev;
	private PdfObject infoObject;
	private DocumentInformation info;

	private Trailer() {
	}

	/**
	 * @param dict the trailer dictionary as read
	 * @param isFirstTrailer whether it is the trailer of the newest section; the entries read are the same
	 */
	public static Trailer createFrom(PdfDictionary dict, boolean isFirstTrailer) {
		Trailer trailer = new Trailer();
		PdfObject prev = dict.get("Prev");
		if (prev instanceof PdfNumber)
			trailer.prev = (long) ((PdfNumber) prev).getValue();
		trailer.infoObject = dict.get("Info");
		return trailer;
	}

	/**
	 * @return the offset of the previous cross-reference section, or 0 when there is none
	 */
	public final long getPrev() {
		return prev;
	}

	/**
	 * @return the document information, read from the file on first use; null when there is none
	 */
	public final DocumentInformation getInfo() {
		if (info == null && infoObject != null) {
			PdfObject obj = infoObject;
			if (obj instanceof PdfIndirectObject)
				obj = ((PdfIndirectObject) obj).getObject(null);
			if (obj instanceof PdfDictionary)
				info = DocumentInformation.fromPdfDictionary((PdfDictionary) obj);
		}
		return info;
	}
}
