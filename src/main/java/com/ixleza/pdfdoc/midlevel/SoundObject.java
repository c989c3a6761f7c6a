package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A sound object: a stream of sound samples with their sampling rate (R), channels (C), bits per sample (B)
 * and encoding (E).
 */
@AtalaInternal
public class SoundObject extends PdfStream {
	private double r;
	private int c = defaultC();
	private int b = defaultB();
	private String e = defaultE();

	@ExportedProperty(flags = 8)
	public final String getType() {
		return "Sound";
	}

	/** @return the sampling rate in samples per second */
	@ExportedProperty
	public final double getR() {
		return r;
	}

	public final void setR(double r) {
		this.r = r;
	}

	@ExportedProperty(flags = 4)
	public final int getC() {
		return c;
	}

	public final void setC(int c) {
		this.c = c;
	}

	public static int defaultC() {
		return 1;
	}

	@ExportedProperty(flags = 4)
	public final int getB() {
		return b;
	}

	public final void setB(int b) {
		this.b = b;
	}

	public static int defaultB() {
		return 8;
	}

	/** @return the name of the samples' encoding: Raw, Signed, muLaw or ALaw */
	@ExportedProperty(flags = 12)
	public final String getE() {
		return e;
	}

	public final void setE(String e) {
		this.e = e;
	}

	public static String defaultE() {
		return "Raw";
	}
}
