package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.List;

/**
 * A destination read with a page number instead of a page: it gets its page once the catalog's page list
 * is read.
 */
@AtalaInternal
public class PageNumberToDo {
	/**
	 * The owner argument is not kept; only these four values are used when resolving.
	 */
	private final PdfCatalog catalog;
	private final int pageNumber;
	private final PdfDocument document;
	private final ExplicitDestination destination;

	public PageNumberToDo(Object owner, PdfCatalog catalog, int pageNumber, PdfDocument document,
			ExplicitDestination destination) {
		this.catalog = catalog;
		this.pageNumber = pageNumber;
		this.document = document;
		this.destination = destination;
	}

	/**
	 * Sets the destination's page to the page of the number (counted from 0); a number outside the page
	 * list leaves it without page.
	 */
	public void resolve() {
		// A catalog without a page tree leaves the destination as it is.
		if (catalog.getPages() == null)
			return;
		List<PageNode> pages = catalog.getPages().getPageList();
		// Example: with 3 pages, numbers 0 to 2 set a page, while 3 or -1 leave the destination
		// without one.
		if (pageNumber >= 0 && pageNumber < pages.size())
			destination.setPage(pages.get(pageNumber));
	}
}
