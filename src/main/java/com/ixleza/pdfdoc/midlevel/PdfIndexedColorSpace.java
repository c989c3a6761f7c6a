/*
 * Writes a palette as a PDF indexed color space: a name, a base color space, the highest palette
 * index, and a lookup table holding the component bytes of every palette entry. The base is the
 * attached ICC profile object when one was set, otherwise a single name. The same profile also
 * decides how many bytes each table entry takes: 1 for gray, 3 for RGB, 4 for CMYK, and 3 when no
 * profile is attached. setIccProfile must therefore run before toStream if the profile is to shape
 * both the base and the table.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.imaging.CmykColor;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.colormanagement.support.ColorSpace;
import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;

/**
 * PdfIndexedColorSpace represents a Palette as a PdfImage ColorSpace.
 */
class PdfIndexedColorSpace extends ActionWriter {
	final PdfImage owner;

	/**
	 * Its color count sets both the highest index written and the size of the lookup table.
	 */
	Palette palette;

	/**
	 * Stays null until setIccProfile is called; while null, the table stores three RGB bytes per
	 * color.
	 */
	PdfIccProfile iccProfile;

	private static final String[] messages;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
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
				mask = 111;
				break;
			case 1:
				mask = 27;
				break;
			case 2:
				mask = 71;
				break;
			case 3:
				mask = 44;
				break;
			default:
				mask = 26;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public PdfIndexedColorSpace(PdfImage owner, Palette palette) {
		this.owner = owner;
		this.palette = palette;
	}

	@Override
	public void toStream(XrefEntry xref, PdfDocument2 ctx) {
		try {
			if (ctx.hasReference(this))
				writeReferenceDefinitionBegin(this, xref, ctx);

			ctx.getWriter().println("");

			ctx.getWriter().indent();

			writeName(messages[2], xref, ctx);
			ctx.getWriter().println();

			// With a profile attached, the base color space is written as a reference to the ICC
			// stream object.
			if (iccProfile != null) {
				writeReferencedObject(iccProfile, xref, ctx);
			} else {
				String name = messages[1];
				if (iccProfile != null && iccProfile.getColorProfile() != null) {
					ColorSpace space = iccProfile.getColorProfile()
							.getProfileInfo().getColorSpace();
					switch (space) {
					case RGB:
						name = messages[3];
						break;
					case CMYK:
						name = messages[7];
						break;
					case GRAY:
						name = messages[6];
						break;
					default:
						throw new IllegalArgumentException(messages[4]
								+ space.toColorSpaceString());
					}
				}

				writeName(name, xref, ctx);
			}
			ctx.getWriter().println();
			// Writes the highest valid index, which is the color count minus one; a 256-color
			// palette writes 255.
			intWriter(palette.getColors() - 1, xref, ctx, new PdfContext());
			ctx.getWriter().println();
			writeLookupTable(xref, ctx);
			ctx.getWriter().printlnExdent("");

			if (ctx.hasReference(this))
				writeReferenceDefinitionEnd(this, xref, ctx);

		} catch (IOException ex) {
			throw new PdfException(messages[5] + ex.getMessage());
		}
	}

	/**
	 * The raw table bytes are emitted as a PDF string through PdfStringEncoder.
	 */
	private void writeLookupTable(XrefEntry xref, PdfDocument2 ctx) {
		byte[] table = buildLookupTable();
		PdfStringEncoder encoder = new PdfStringEncoder();
		encoder.setData(table);
		encoder.toStream(xref, ctx);
	}

	// Build an array of bytes with one or more entries per palette color
	private byte[] buildLookupTable() {
		ColorProfile lookupColorProfile = null;

		if (iccProfile != null)
			lookupColorProfile = iccProfile.getColorProfile();

		// Uses the same profile as the base color space, so the byte layout of the table matches
		// what the base declares.
		int componentsPerPixel = componentsFor(lookupColorProfile);

		byte[] working;
		// One slot per component per color; for example, 256 colors in RGB need 768 bytes.
		byte[] table = new byte[palette.getColors() * componentsPerPixel];

		// These scratch buffers are reused across iterations, and each color fully overwrites the
		// one it uses before the copy.
		byte[] grayBuf = new byte[1];
		byte[] cmykBuf = new byte[4];
		byte[] rgbBuf = new byte[3];

		for (int i = 0; i < palette.getColors(); i++) {
			Color c = palette.getEntry(i);

			if (componentsPerPixel == 1) {
				working = grayBuf;
				// A gray entry is the index of the closest match in a freshly built grayscale
				// palette, cast to a byte.
				working[0] = (byte) new Palette(PaletteType.GRAYSCALE)
						.getClosestPaletteIndex(c);
			} else if (componentsPerPixel == 3) {
				working = rgbBuf;
				// Only the low eight bits of each channel are kept by the byte casts.
				working[0] = (byte) c.getR();
				working[1] = (byte) c.getG();
				working[2] = (byte) c.getB();
			} else if (componentsPerPixel == 4) {
				working = cmykBuf;
				// CmykColor converts the RGB palette entry into four ink components.
				CmykColor cmyk = new CmykColor(c);
				working[0] = (byte) cmyk.getC();
				working[1] = (byte) cmyk.getM();
				working[2] = (byte) cmyk.getY();
				working[3] = (byte) cmyk.getK();
			} else {
				throw new IllegalArgumentException(messages[8]);
			}

			// Entry i starts at componentsPerPixel times i; for example, RGB entry 2 fills bytes 6
			// to 8.
			System.arraycopy(working, 0, table, componentsPerPixel * i,
					working.length);
		}
		return table;
	}

	private int componentsFor(ColorProfile cp) {
		int componentsPerPixel;

		// With no profile, the table defaults to three RGB components per entry.
		if (cp == null) {
			componentsPerPixel = 3;
		} else {
			switch (cp.getProfileInfo().getColorSpace()) {
			case RGB:
				componentsPerPixel = 3;
				break;
			case CMYK:
				componentsPerPixel = 4;
				break;
			case GRAY:
				componentsPerPixel = 1;
				break;
			default:
				// Color spaces other than RGB, CMYK and gray are rejected, and the message names
				// the offending space.
				throw new IllegalArgumentException(messages[0]
						+ cp.getProfileInfo().getColorSpace()
								.toColorSpaceString());
			}
		}
		return componentsPerPixel;
	}

	final public PdfIccProfile getIccProfile() {
		return iccProfile;
	}

	/**
	 * Replaces any previous profile, and takes effect at the next toStream call.
	 */
	final public void setIccProfile(PdfIccProfile iccProfile) {
		this.iccProfile = iccProfile;
	}

}
