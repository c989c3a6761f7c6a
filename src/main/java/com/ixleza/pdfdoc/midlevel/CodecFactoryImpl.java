/*
 * Turns an image's raw samples into the bytes of a filter's encoded stream. The getEncoder method
 * picks the encoder by filter. A Flate stream compresses data as they are written. DCT and CCITT
 * encoders hold all the data and encode once on close, because the JDK image writers need the
 * whole image. Width, height, colour space and JPEG quality come from the owning image through
 * four protected getters. For Group 4, the TIFF writer produces a whole TIFF file, and strip()
 * takes the coded bytes out by reading its first directory.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;

/**
 * The encoders of an image XObject's filters: FlateDecode (java.util.zip), DCTDecode (the JDK's JPEG writer,
 * for gray, RGB and CMYK samples) and CCITTFaxDecode (Group 4, the strip that the JDK's TIFF writer encodes). The
 * image's samples come in PDF order, rows padded to a byte.
 */
@AtalaInternal
public class CodecFactoryImpl implements CodecFactory {
	private final PdfImage owner;

	public CodecFactoryImpl(PdfImage owner) {
		this.owner = owner;
	}

	/** For a subclass that gives the image's properties itself. */
	protected CodecFactoryImpl() {
		// With no owner, each of the four getters below would dereference null, so a subclass
		// using this constructor has to override all four.
		this.owner = null;
	}

	protected int getWidth() {
		return owner.getWidth();
	}

	protected int getHeight() {
		return owner.getHeight();
	}

	protected ColorSpaceType getColorSpace() {
		return owner.getColorSpace();
	}

	protected int getJpegQuality() {
		return owner.getJpegQuality();
	}

	@Override
	public OutputStream getEncoder(FilterName filter, Object decodeParms, OutputStream target) throws IOException {
		switch (filter) {
		case FLATE_DECODE:
			// Deflate writes compressed output as data arrive; closing it finishes the zlib stream
			// and closes target.
			return new DeflaterOutputStream(target);
		case DCT_DECODE:
			return new WholeDataEncoder(target) {
				@Override
				byte[] encode(byte[] samples) throws IOException {
					return dct(samples);
				}
			};
		case CCITT_FAX_DECODE:
			return new WholeDataEncoder(target) {
				@Override
				byte[] encode(byte[] samples) throws IOException {
					return ccittGroup4(samples);
				}
			};
		default:
			throw new PdfException("No encoder for the filter " + filter.nameString());
		}
	}

	/** Collects all the data, then writes them encoded when closed. */
	private abstract static class WholeDataEncoder extends ByteArrayOutputStream {
		private final OutputStream target;

		WholeDataEncoder(OutputStream target) {
			this.target = target;
		}

		abstract byte[] encode(byte[] samples) throws IOException;

		@Override
		public void close() throws IOException {
			// Nothing reaches target until close: the buffered samples are encoded in one call,
			// then target is closed, as CodecFactory asks.
			target.write(encode(toByteArray()));
			target.close();
		}
	}

	private byte[] dct(byte[] samples) throws IOException {
		int w = getWidth();
		int h = getHeight();
		int components;
		ColorSpace cs;
		switch (getColorSpace()) {
		case DEVICE_GRAY:
			components = 1;
			cs = ColorSpace.getInstance(ColorSpace.CS_GRAY);
			break;
		case DEVICE_RGB:
			components = 3;
			cs = ColorSpace.getInstance(ColorSpace.CS_sRGB);
			break;
		case DEVICE_CMYK:
			components = 4;
			cs = null;
			break;
		default:
			throw new PdfException("No DCT encoder for " + getColorSpace().nameString() + " samples");
		}
		// Bands 0..n-1 with pixel stride n and row stride w*n read the samples as interleaved
		// 8-bit pixels, so samples must hold w*h*n bytes; for example 3 components at 10x2 need
		// 60.
		int[] bands = new int[components];
		for (int i = 0; i < components; i++)
			bands[i] = i;
		Raster raster = Raster.createInterleavedRaster(new DataBufferByte(samples, samples.length), w, h,
				w * components, components, bands, null);
		IIOImage image;
		if (cs == null) {
			// CMYK samples are written as they are, as four components
			image = new IIOImage(raster, null, null);
		} else {
			// Gray and RGB get a colour model so the JPEG writer sees a typed image; the samples
			// are copied into a new raster of that model.
			ComponentColorModel cm = new ComponentColorModel(cs, false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
			BufferedImage bi = new BufferedImage(cm, raster.createCompatibleWritableRaster(), false, null);
			bi.setData(raster);
			image = new IIOImage(bi, null, null);
		}

		// The first JPEG writer the JDK offers is used; next() throws when there is none.
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		try {
			ImageWriteParam param = writer.getDefaultWriteParam();
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			// The quality is taken as a percentage, so 75 becomes 0.75.
			param.setCompressionQuality(getJpegQuality() / 100f);
			writer.setOutput(out);
			writer.write(null, image, param);
		} finally {
			writer.dispose();
		}
		return out.toArray();
	}

	/**
	 * Encodes 1-bit rows with CCITT Group 4: the JDK's TIFF writer codes the image as one strip, which is taken
	 * out of the TIFF file. Bits 0 are coded black.
	 */
	private byte[] ccittGroup4(byte[] samples) throws IOException {
		int w = getWidth();
		int h = getHeight();
		// A binary image packs 8 pixels a byte with rows padded to a byte, the same layout as the
		// PDF samples (width 10 gives 2 bytes a row), and its default palette makes bit 0 black.
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY);
		byte[] bits = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
		// Copying at most the buffer's size ignores extra input, and bytes missing from short
		// input stay 0, which is black.
		System.arraycopy(samples, 0, bits, 0, Math.min(samples.length, bits.length));

		ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		try {
			ImageWriteParam param = writer.getDefaultWriteParam();
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			// CCITT T.6 is the Group 4 coding.
			param.setCompressionType("CCITT T.6");
			IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), param);
			TIFFDirectory dir = TIFFDirectory.createFromMetadata(metadata);
			// Rows per strip equal to the height put the whole image in one strip, which strip()
			// requires.
			dir.addTIFFField(new TIFFField(BaselineTIFFTagSet.getInstance().getTag(BaselineTIFFTagSet.TAG_ROWS_PER_STRIP),
					h));
			writer.setOutput(out);
			writer.write(null, new IIOImage(image, null, dir.getAsMetadata()), param);
		} finally {
			writer.dispose();
		}
		return strip(out.toArray());
	}

	/** The data of the one strip of a TIFF file's first image. */
	private static byte[] strip(byte[] tiff) {
		ByteBuffer buffer = ByteBuffer.wrap(tiff);
		// An 'I' first marks a little-endian TIFF; anything else is read as big-endian.
		buffer.order(tiff[0] == 'I' ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
		// Bytes 4 to 7 give the offset of the first image directory, whose first two bytes count
		// its 12-byte entries.
		int ifd = buffer.getInt(4);
		int entries = buffer.getShort(ifd) & 0xFFFF;
		long offset = -1;
		long count = -1;
		for (int i = 0; i < entries; i++) {
			// Each entry holds a tag (2 bytes), a type (2), a value count (4) and a value or
			// offset (4), so entry 3 starts at ifd+38.
			int entry = ifd + 2 + i * 12;
			int tag = buffer.getShort(entry) & 0xFFFF;
			int type = buffer.getShort(entry + 2) & 0xFFFF;
			// A SHORT value sits in the first two bytes of the value field; other types are read
			// as an unsigned 32-bit value.
			long value = (type == TIFFTag.TIFF_SHORT) ? (buffer.getShort(entry + 8) & 0xFFFF) : (buffer.getInt(entry + 8) & 0xFFFFFFFFL);
			// A count other than 1 means several strips, which one offset and one length cannot
			// describe.
			if ((tag == BaselineTIFFTagSet.TAG_STRIP_OFFSETS || tag == BaselineTIFFTagSet.TAG_STRIP_BYTE_COUNTS)
					&& buffer.getInt(entry + 4) != 1)
				throw new PdfException("The TIFF writer wrote more than one strip");
			if (tag == BaselineTIFFTagSet.TAG_STRIP_OFFSETS)
				offset = value;
			else if (tag == BaselineTIFFTagSet.TAG_STRIP_BYTE_COUNTS)
				count = value;
		}
		// A value of -1 remains only when its tag was absent from the directory.
		if (offset < 0 || count < 0)
			throw new PdfException("The TIFF writer wrote no strip");
		byte[] strip = new byte[(int) count];
		System.arraycopy(tiff, (int) offset, strip, 0, strip.length);
		return strip;
	}
}
