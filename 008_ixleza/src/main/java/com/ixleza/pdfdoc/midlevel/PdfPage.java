package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A page of a file as read: its dictionary, whose resources (inherited through its parents) content streams
 * name.
 */
@AtalaInternal
public class PdfPage {
	private final PdfDocument document;
	private final PdfDictionary dictionary;

	public PdfPage(PdfDocument document, PdfDictionary dictionary) {
		this.document = document;
		this.dictionary = dictionary;
	}

	/**
	 * @return the dictionary of all the page's resources of the category, or null
	 */
	public Object getResourceClass(ResourceType type) {
		PdfDictionary node = dictionary;
		PdfObject resources = null;
		// Resources is inheritable from the page tree's nodes
		for (int depth = 0; node != null && resources == null && depth < 64; depth++) {
			resources = document.dereferenceFileObjectIfNeeded(node.get("Resources"));
			PdfObject parent = document.dereferenceFileObjectIfNeeded(node.get("Parent"));
			node = (parent instanceof PdfDictionary) ? (PdfDictionary) parent : null;
		}
		if (!(resources instanceof PdfDictionary))
			return null;
		return document.dereferenceFileObjectIfNeeded(((PdfDictionary) resources).get(type.getKey()));
	}

	/**
	 * @return the page's resource of the category and name, or null
	 */
	public Object getResource(ResourceType type, String name) {
		Object resourceClass = getResourceClass(type);
		if (!(resourceClass instanceof PdfDictionary))
			return null;
		return document.dereferenceFileObjectIfNeeded(((PdfDictionary) resourceClass).get(name));
	}
}
