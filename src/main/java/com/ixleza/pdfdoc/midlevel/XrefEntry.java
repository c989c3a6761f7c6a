package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * One entry of a cross-reference section: where an object is (a file offset, or the object stream that
 * holds it), its generation, whether it is free, and the object once loaded.
 */
@AtalaInternal
public class XrefEntry {
	private final int id;
	private final int generation;
	/**
	 * A negative offset marks an object that is new and not yet written; see isUnwritten().
	 */
	private long offset;
	private boolean isFree;
	/**
	 * -1 means the object is at a file offset; a value of 0 or more is the number of the object
	 * stream.
	 */
	private int streamID = -1;
	private PdfObject obj;

	public XrefEntry(int id, long offset, int generation) {
		this.id = id;
		this.offset = offset;
		this.generation = generation;
	}

	public final int getID() {
		return id;
	}

	public final int getGeneration() {
		return generation;
	}

	public final long getOffset() {
		return offset;
	}

	public final void setOffset(long offset) {
		this.offset = offset;
	}

	public final boolean getIsFree() {
		return isFree;
	}

	public final void setIsFree(boolean isFree) {
		this.isFree = isFree;
	}

	/**
	 * @return the number of the object stream that holds the object, or -1 when it is at a file offset
	 */
	public final int getStreamID() {
		return streamID;
	}

	final void setStreamID(int streamID) {
		this.streamID = streamID;
	}

	public final PdfObject getObj() {
		return obj;
	}

	public final void setObj(PdfObject obj) {
		this.obj = obj;
	}

	@Override
	public String toString() {
		// Prints "5 0 f" when free, "5 0 in 12" when in object stream 12, and "5 0 @1234"
		// otherwise.
		return id + " " + generation + (isFree ? " f" : (streamID >= 0 ? " in " + streamID : " @" + offset));
	}

	/**
	 * @return whether the object of this entry, new in a document being written, has not been written yet
	 */
	public final boolean isUnwritten() {
		return offset < 0 && !isFree;
	}
}
