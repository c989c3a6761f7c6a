package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The outline dictionary of a document (its bookmarks), and the base of the outline items: the first and the
 * last of its items, and their count.
 */
@AtalaInternal
public class PdfOutline extends CryptFilterDictionary {
	private PdfOutlineItem first;
	private PdfOutlineItem last;
	private int count;

	@ExportedProperty(flags = PdfContext.NAME | PdfContext.OPTIONAL)
	public String getType() {
		return "Outlines";
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL | PdfContext.INDIRECT)
	public final PdfOutlineItem getFirst() {
		return first;
	}

	public final void setFirst(PdfOutlineItem first) {
		this.first = first;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL | PdfContext.INDIRECT)
	public final PdfOutlineItem getLast() {
		return last;
	}

	public final void setLast(PdfOutlineItem last) {
		this.last = last;
	}

	/**
	 * @return the number of items shown under this one when it is open: negative for a closed item
	 */
	@ExportedProperty
	public final int getCount() {
		return count;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	/**
	 * Sets the count to the number of items shown when this one is open: each item from first to last, with
	 * the items shown under the open ones.
	 */
	public void calculateCount() {
		// Each item counts itself and, when it is open, its own count; a closed (negative) count
		// adds nothing. Items with counts 0, 3 and -2 give 1 + 4 + 1 = 6. The items' counts must
		// already be set.
		int n = 0;
		for (PdfOutlineItem item = getFirst(); item != null; item = item.getNext()) {
			n += 1 + Math.max(item.getCount(), 0);
			// Stops at last even when the chain goes on past it.
			if (item == getLast())
				break;
		}
		setCount(n);
	}
}
