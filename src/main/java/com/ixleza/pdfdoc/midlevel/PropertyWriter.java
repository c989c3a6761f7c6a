package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.products.AtalaInternal;

import org.joda.time.DateTime;

/**
 * A signature dictionary (ISO 32000-1, 12.8.1): the signature handler (Filter) and the format of the
 * signature (SubFilter), the signature value (Contents) over the signed byte ranges (ByteRange), the
 * signature references (Reference) and the time of signing (M). Contents and ByteRange are written by the
 * subclass that signs, which knows where they go before it knows their values.
 */
@AtalaInternal
public class PropertyWriter extends CryptFilterDictionary {
	/**
	 * A required name, unlike SubFilter.
	 */
	private String filter;
	private String subFilter;
	private byte[] contents;
	/**
	 * Pairs of offset and length covering the file minus the Contents value. Example: {0, 840,
	 * 17224, 1200}.
	 */
	private long[] byteRange;
	private OutputIntentList reference;
	/**
	 * Written as a date string.
	 */
	private DateTime signingTime;

	@ExportedProperty(flags = PdfContext.NAME)
	public final String getFilter() {
		return filter;
	}

	public final void setFilter(String filter) {
		this.filter = filter;
	}

	@ExportedProperty(flags = PdfContext.NAME | PdfContext.OPTIONAL)
	public final String getSubFilter() {
		return subFilter;
	}

	public final void setSubFilter(String subFilter) {
		this.subFilter = subFilter;
	}

	@ExportedProperty(flags = PdfContext.CUSTOM)
	public final byte[] getContents() {
		return contents;
	}

	public final void setContents(byte[] contents) {
		this.contents = contents;
	}

	@ExportedProperty(flags = PdfContext.CUSTOM)
	public final long[] getByteRange() {
		return byteRange;
	}

	public final void setByteRange(long[] byteRange) {
		this.byteRange = byteRange;
	}

	/** @return the signature references ({@link SignatureReference}s) */
	@ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.5)
	public final OutputIntentList getReference() {
		return reference;
	}

	public final void setReference(OutputIntentList reference) {
		this.reference = reference;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL)
	public final DateTime getM() {
		return signingTime;
	}

	public final void setM(DateTime signingTime) {
		this.signingTime = signingTime;
	}
}
