package com.ixleza.pdfdoc.repair;

/**
 * A range of a file's bytes that belongs to no object (between the end of a stream's data and the end of its
 * object).
 */
public class InvalidRange {
	private final long start;
	private long end;

	/**
	 * A new range is empty: its length stays zero until extendTo moves the end.
	 */
	public InvalidRange(long start) {
		this.start = start;
		this.end = start;
	}

	public final void extendTo(long end) {
		this.end = end;
	}

	/**
	 * For a range started at 200 and extended to 260 this gives 60.
	 */
	public final long getLength() {
		return end - start;
	}
}
