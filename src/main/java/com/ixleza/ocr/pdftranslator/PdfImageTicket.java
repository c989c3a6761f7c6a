package com.ixleza.ocr.pdftranslator;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.OcrException;
import com.ixleza.pdfdoc.midlevel.ImageFilter;
import com.ixleza.pdfdoc.midlevel.PdfImage;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.products.AtalaInternal;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

/**
 * Transported data objects give a block of image data together with the
 * meta-data that are needed to interpret it. Image data includes
 * dimensions, physical resolution, color space and compression type, as well
 * as an optional path to a temporary image file;
 */
public class PdfImageTicket {
	AtalaImage image;

	String path; /* Optional path to temporary image file */

	ImageInputStream imageStream; /*
								 * Input stream referenced by the optional data
								 * offset / data length
								 */

	long dataOffset; /*
					 * Starting offset of image data within the input stream
					 * referenced by this ticket
					 */

	long dataLength; /*
					 * byte length of the image stream starting at the
					 * specified dataOffset
					 */

	int width; /* Image width in pixels */

	int height; /* Image height in pixels */

	int bitsPerComponent; /* Number of bits per image component value */

	ColorSpaceType colorSpace; /* PDF image color space */

	Dpi resolution; /* Physical image resolution */

	ImageFilter compressionType; /*
								 * Image compression type indicates the
								 * filter(s) that are applied to the image data
								 */

	private double jpeg2000CompressionFactor; // this contains the desired
												// jpeg2000 compression
												// factor

	private int jpegQuality = 80; // this contains the desired jpeg quality

	private static final String[] messages;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "" };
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
				mask = 126;
				break;
			case 1:
				mask = 118;
				break;
			case 2:
				mask = 20;
				break;
			case 3:
				mask = 35;
				break;
			default:
				mask = 68;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Initializes a new instance of the PdfImageTicket class with an AtalaImage
	 * object and a compression type
	 */
	public PdfImageTicket(AtalaImage image, PdfImageCompressionType imageType) {
		if (image == null)
			throw new IllegalArgumentException(messages[5]);

		compressionType = imageType.toMLBitmapCompressionType();

		this.image = image;

		width = image.getWidth();
		height = image.getHeight();
		Dpi dpi = image.getResolution();

		resolution = new Dpi(dpi.getX(), dpi.getY(), dpi.getUnits());
	}

	/**
	 * Initializes a new instance of the PdfImageTicket class with explicit image
	 * stream, image properties, and compression type
	 */
	public PdfImageTicket(ImageInputStream imageStream, long dataOffset,
			long dataLength, int width, int height, int bitsPerComponent,
			PdfColorSpace colorSpace, PdfImageCompressionType compressionType,
			Dpi resolution) {
		if (imageStream == null)
			throw new IllegalArgumentException(messages[6]);

		this.imageStream = imageStream;
		this.dataOffset = dataOffset;
		this.dataLength = dataLength;
		this.width = width;
		this.height = height;
		this.bitsPerComponent = bitsPerComponent;
		this.colorSpace = colorSpace.toMLColorSpace();
		this.compressionType = compressionType.toMLBitmapCompressionType();
		this.resolution = new Dpi(resolution.getX(), resolution.getY(),
				resolution.getUnits());
	}

	/**
	 * Initializes a new instance of the PdfImageTicket class with an image path, a
	 * compression type, explicit image size and resolution. The supplied path
	 * must be a valid image location.
	 */
	public PdfImageTicket(String path, PdfImageCompressionType compressionType,
			int width, int height, Dpi res) {
		if (path == null)
			throw new IllegalArgumentException(messages[0]);

		this.path = path;
		this.compressionType = compressionType.toMLBitmapCompressionType();
		this.resolution = new Dpi(res.getX(), res.getY(), res.getUnits());
		this.width = width;
		this.height = height;
	}

	// Returns this ticket's image data as a PdfImage.

	@AtalaInternal
	public PdfImage getBitmap() throws IOException {
		if (imageStream != null)
			return createStreamBitmap();

		if (image != null)
			return createImageBitmap();

		if (path != null) {
			FileImageInputStream stream = null;
			try {
				File file = new File(path);

				stream = new FileImageInputStream(file);

				image = new AtalaImage(stream, null);

				if (image == null)
					throw new OcrException(messages[2]);

				width = image.getWidth();
				height = image.getHeight();
				Dpi resolution = image.getResolution();
				this.resolution = new Dpi(resolution.getX(), resolution.getY(),
						resolution.getUnits());

				return createImageBitmap();
			} finally {
				if (stream != null)
					stream.close();
			}
		}

		throw new OcrException(messages[1]);
	}

	private PdfImage createStreamBitmap() {
		PdfImage bitmap = new PdfImage(imageStream, dataOffset, dataLength,
				width, height, bitsPerComponent, colorSpace, compressionType);
		bitmap.setJpeg2000CompressionFactor(jpeg2000CompressionFactor);
		bitmap.setJpegQuality(jpegQuality);
		return bitmap;
	}

	private PdfImage createImageBitmap() {
		PdfImage bitmap = new PdfImage(image, compressionType);
		bitmap.setJpeg2000CompressionFactor(jpeg2000CompressionFactor);
		bitmap.setJpegQuality(jpegQuality);
		return bitmap;
	}

	final public AtalaImage getImage() throws IOException {
		if (image != null) {
			return image;
		}
		if (path != null) {
			image = new AtalaImage(path);
			return image;
		}
		return null;
	}

	final public void clearImage() {

		if (image != null) {
			image.dispose();
			image = null;
		}
	}

	final public void clearPath() {
		if (path != null)
			new File(path).delete();
	}

	final public Dpi getResolution() {
		return resolution;
	}

	final public int getWidth() {
		return width;
	}

	final public int getHeight() {
		return height;
	}

	final public double getJpeg2000CompressionFactor() {
		return jpeg2000CompressionFactor;
	}

	final public void setJpeg2000CompressionFactor(
			double jpeg2000CompressionFactor) {
		this.jpeg2000CompressionFactor = jpeg2000CompressionFactor;
	}

	private int checkQuality(String name, int quality) {
		if (quality <= 0) {
			throw new IllegalArgumentException(name + messages[4]);
		}
		if (quality > 100) {
			throw new IllegalArgumentException(name + messages[3]);
		}
		return quality;
	}

	final public int getJpegQuality() {
		return jpegQuality;
	}

	final public void setJpegQuality(int quality) {
		jpegQuality = checkQuality(messages[7], quality);
	}

}
