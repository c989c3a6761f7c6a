package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A sound object: a stream of sound samples with their sampling rate (R), channels (C), bits per sample (B)
 * and encoding (E).
 */
@AtalaInternal
public class SoundObject extends PdfStream {
	/**
	 * R has no default and is not marked optional. It stays 0.0 until setR is called.
	 */
	private double samplingRate;
	/**
	 * C, B and E start at the values their default methods return: 1 channel, 8 bits per sample
	 * and Raw.
	 */
	private int channels = defaultC();
	private int bitsPerSample = defaultB();
	private String encoding = defaultE();

	@ExportedProperty(flags = PdfContext.NAME)
	public final String getType() {
		return "Sound";
	}

	/** @return the sampling rate in samples per second */
	@ExportedProperty
	public final double getR() {
		return samplingRate;
	}

	public final void setR(double samplingRate) {
		this.samplingRate = samplingRate;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL)
	public final int getC() {
		return channels;
	}

	public final void setC(int channels) {
		this.channels = channels;
	}

	public static int defaultC() {
		return 1;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL)
	public final int getB() {
		return bitsPerSample;
	}

	public final void setB(int bitsPerSample) {
		this.bitsPerSample = bitsPerSample;
	}

	public static int defaultB() {
		return 8;
	}

	/** @return the name of the samples' encoding: Raw, Signed, muLaw or ALaw */
	@ExportedProperty(flags = PdfContext.NAME | PdfContext.OPTIONAL)
	public final String getE() {
		return encoding;
	}

	public final void setE(String encoding) {
		this.encoding = encoding;
	}

	public static String defaultE() {
		return "Raw";
	}
}
