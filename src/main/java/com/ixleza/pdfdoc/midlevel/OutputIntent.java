package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An output intent: the output condition a document's colours are meant for, with its ICC profile.
 */
@AtalaInternal
public class OutputIntent extends CryptFilterDictionary {
	private String s;
	private String outputConditionIdentifier;
	private String info;
	private PdfStream destOutputProfile;

	@ExportedProperty(flags = PdfContext.NAME)
	public final String getType() {
		// Constant, because every output intent dictionary has this Type.
		return "OutputIntent";
	}

	/** @return the subtype, the standard the intent is for (as GTS_PDFA1) */
	@ExportedProperty(flags = PdfContext.NAME)
	public final String getS() {
		return s;
	}

	public final void setS(String s) {
		this.s = s;
	}

	/**
	 * Not flagged optional, unlike Info and the profile, so it should be set before writing.
	 */
	@ExportedProperty
	public final String getOutputConditionIdentifier() {
		return outputConditionIdentifier;
	}

	public final void setOutputConditionIdentifier(String outputConditionIdentifier) {
		this.outputConditionIdentifier = outputConditionIdentifier;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL)
	public final String getInfo() {
		return info;
	}

	public final void setInfo(String info) {
		this.info = info;
	}

	/**
	 * Written as an indirect reference, since a stream cannot be written inline.
	 */
	@ExportedProperty(flags = PdfContext.OPTIONAL | PdfContext.INDIRECT)
	public final PdfStream getDestOutputProfile() {
		return destOutputProfile;
	}

	public final void setDestOutputProfile(PdfStream destOutputProfile) {
		this.destOutputProfile = destOutputProfile;
	}
}
