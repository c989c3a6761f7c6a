package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A number held by a dictionary, integer or real, written as such.
 */
@AtalaInternal
public class PdfNumber2 extends Number {
	private static final long serialVersionUID = 1L;
	private double value;
	/**
	 * Not final: setIValue changes a number once its stream's length is known.
	 */
	private boolean isInt;

	public PdfNumber2(int value) {
		this.value = value;
		this.isInt = true;
	}

	public PdfNumber2(double value) {
		this.value = value;
		this.isInt = false;
	}

	public final boolean isInt() {
		return isInt;
	}

	public final double getValue() {
		return value;
	}

	public final int getIValue() {
		return (int) value;
	}

	/**
	 * Makes the number the integer {@code value} (a length known only once its stream is written).
	 */
	public final void setIValue(int value) {
		this.value = value;
		this.isInt = true;
	}

	@Override
	public int intValue() {
		return (int) value;
	}

	@Override
	public long longValue() {
		return (long) value;
	}

	@Override
	public float floatValue() {
		return (float) value;
	}

	@Override
	public double doubleValue() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		// Only the value is compared, so the integer 3 equals the real 3.0. hashCode agrees with
		// this.
		return (o instanceof PdfNumber2) && ((PdfNumber2) o).value == value;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(value);
	}

	@Override
	public String toString() {
		return ActionWriter.number(this);
	}
}
