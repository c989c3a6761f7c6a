/*
 * Describes an image XObject for writing, with a fixed Type and Subtype and exported width,
 * height, colour space, bit depth and masks. The masks are image dictionaries of this same class.
 * writeStream reads the held source stream from its offset into memory and passes the bytes to
 * writeStreamContents.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * An image XObject whose data are already compressed by its filters: they are written as they are held.
 */
@AtalaInternal
public class PdfImageDictionary extends PdfStream {
	private int width;
	private int height;
	private int bitsPerComponent;
	/**
	 * Holds either a ColorSpaceType or an OutputIntentList, whichever of the two setters ran last.
	 * getColorSpace returns it untyped.
	 */
	private Object colorSpace;
	/**
	 * Both masks are image dictionaries themselves, exported as optional indirect objects. The
	 * soft mask's property carries version 1.4.
	 */
	private PdfImageDictionary mask;
	private PdfImageDictionary sMask;

	@ExportedProperty(flags = PdfContext.NAME)
	public final PdfObjectType getType() {
		return PdfObjectType.X_OBJECT;
	}

	@ExportedProperty(flags = PdfContext.NAME)
	public final PdfSubtype getSubtype() {
		return PdfSubtype.IMAGE;
	}

	@ExportedProperty
	public final int getWidth() {
		return width;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	@ExportedProperty
	public final int getHeight() {
		return height;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	/**
	 * @return a device colour space's name, or the array of a colour space with parameters
	 */
	@ExportedProperty
	public final Object getColorSpace() {
		return colorSpace;
	}

	public final void setColorSpace(ColorSpaceType colorSpace) {
		this.colorSpace = colorSpace;
	}

	public final void setColorSpaceArray(OutputIntentList colorSpace) {
		this.colorSpace = colorSpace;
	}

	@ExportedProperty
	public final int getBitsPerComponent() {
		return bitsPerComponent;
	}

	public final void setBitsPerComponent(int bitsPerComponent) {
		this.bitsPerComponent = bitsPerComponent;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL | PdfContext.INDIRECT)
	public final PdfImageDictionary getMask() {
		return mask;
	}

	public final void setMask(PdfImageDictionary mask) {
		this.mask = mask;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL | PdfContext.INDIRECT, version = 1.4)
	public final PdfImageDictionary getSMask() {
		return sMask;
	}

	public final void setSMask(PdfImageDictionary sMask) {
		this.sMask = sMask;
	}

	@Override
	protected void writeStream(XrefEntry ref, PdfDocument2 doc) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		ImageInputStream source = getStream();
		// With no source stream, an empty byte array is written.
		if (source != null) {
			// Seeks first so the copy starts at the data's offset whatever position the shared
			// stream was left at.
			source.seek(getOffset());
			byte[] buffer = new byte[8192];
			int n;
			// The copy goes in chunks of up to 8192 bytes and stops when read returns -1 at the
			// end of the source. Everything from the offset onwards is buffered.
			while ((n = source.read(buffer)) > 0)
				data.write(buffer, 0, n);
		}
		writeStreamContents(new ByteArrayInputStream(data.toByteArray()), ref, doc, null, null, null, true);
	}
}
