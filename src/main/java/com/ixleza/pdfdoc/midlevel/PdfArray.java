package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A parsed PDF array.
 */
@AtalaInternal
public class PdfArray extends PdfObject {
	private final ArrayList<PdfObject> items;

	public PdfArray(PdfObject[] items) {
		// The items are copied into a list of its own, so later changes to the array passed in do
		// not show here. A null array throws.
		this.items = new ArrayList<PdfObject>(Arrays.asList(items));
	}

	/**
	 * @return the item at the index, or null past the end
	 */
	public final PdfObject get(int index) {
		// A negative index also gives null rather than throwing.
		return (index >= 0 && index < items.size()) ? items.get(index) : null;
	}

	public final int length() {
		return items.size();
	}

	@Override
	public ObjectType getType() {
		return ObjectType.ARRAY;
	}

	@Override
	public String toString() {
		return items.toString();
	}
}
