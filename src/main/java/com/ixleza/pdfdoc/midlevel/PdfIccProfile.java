/*
 * Writes an ICC color profile as a PDF color-space object. The profile bytes become a stream, and
 * its dictionary also carries the component count and the alternate color space. The object is
 * wrapped in reference-definition markers only when the document context holds a reference to it.
 * All state is fixed at construction; toStream reads it, and I/O failures are rethrown as
 * PdfException with the cause's message appended.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;

/**
 * An ICC colorspace profile.
 */
class PdfIccProfile extends ActionWriter {
	final PdfImage owner;

	/**
	 * Supplies the raw profile bytes that become the stream body.
	 */
	ColorProfile colorProfile;

	/**
	 * Written into the stream dictionary as a PdfNumber.
	 */
	int components;

	ColorSpaceType alternate;

	private static final String[] messages;

	static {
		String[] encoded = { "", "", "" };
		messages = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
			messages[i] = decode(encoded[i]);
	}

	// Reverses the XOR encoding applied to the message table
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 44;
				break;
			case 1:
				mask = 104;
				break;
			case 2:
				mask = 6;
				break;
			case 3:
				mask = 71;
				break;
			default:
				mask = 31;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Initializes a new instance of the PdfIccProfile class with an existing
	 * profile.
	 */
	public PdfIccProfile(PdfImage owner, ColorProfile colorProfile,
			ColorSpaceType alternate, int components) {
		this.owner = owner;
		this.colorProfile = colorProfile;
		this.alternate = alternate;
		this.components = components;
	}

	@Override
	public void toStream(XrefEntry xref, PdfDocument2 ctx) {
		try {
			// Wraps the profile bytes in an in-memory image stream so PdfStream can read them as
			// its data.
			ByteArrayImageInputStream profileData = new ByteArrayImageInputStream(
					colorProfile.getProfileBytes());

			PdfStream stream = new PdfStream(profileData);
			try {
				stream.getExtraEntries().put("", new PdfNumber(components));
				stream.getExtraEntries().put(messages[2], alternate);
				// The end marker below uses the same test, so begin and end markers are always
				// written as a pair.
				if (ctx.hasReference(this))
					writeReferenceDefinitionBegin(this, xref, ctx);
			} catch (IOException ex) {
				throw ex;
			}

			ctx.getWriter().println("");

			ctx.getWriter().indent();

			// The name comes first and the profile stream follows it as a referenced object.
			writeName(messages[0], xref, ctx);
			writeReferencedObject(stream, xref, ctx);
			ctx.getWriter().printlnExdent("");

			if (ctx.hasReference(this))
				writeReferenceDefinitionEnd(this, xref, ctx);
		} catch (IOException ex) {
			throw new PdfException(messages[1] + ex.getMessage());
		}
	}

	final public ColorSpaceType getAlternate() {
		return alternate;
	}

	final public ColorProfile getColorProfile() {
		return colorProfile;
	}

}
