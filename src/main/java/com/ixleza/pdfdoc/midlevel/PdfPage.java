package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A page: a page of a file as read (its dictionary, whose resources, inherited through its parents, content
 * streams name), or a new page to write (its media box, resources and contents).
 */
@AtalaInternal
public class PdfPage extends CryptFilterDictionary {
	private final PdfDocument document;
	private final PdfDictionary dictionary;
	private PageNode parent;
	/**
	 * 612 by 792 points is 8.5 by 11 inches, at 72 points per inch.
	 */
	private double[] mediaBox = { 0, 0, 612, 792 };
	private CryptFilterDictionary resources = new CryptFilterDictionary();
	private Object contents;
	private int rotate;

	/**
	 * A new page, US Letter sized, with no resources and no contents.
	 */
	public PdfPage() {
		// With no dictionary, getResourceClass returns null without using the document.
		this(null, null);
	}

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
		// Resources that is missing or not a dictionary gives null.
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

	@ExportedProperty(flags = PdfContext.NAME)
	public final PdfObjectType getType() {
		return PdfObjectType.PAGE;
	}

	@ExportedProperty(flags = PdfContext.INDIRECT)
	public final PageNode getParent() {
		return parent;
	}

	public final void setParent(PageNode parent) {
		this.parent = parent;
	}

	@ExportedProperty
	public final double[] getMediaBox() {
		return mediaBox;
	}

	public final void setMediaBox(double[] mediaBox) {
		this.mediaBox = mediaBox;
	}

	/** @return the degrees the page is turned clockwise when shown, a multiple of 90 */
	@ExportedProperty(flags = PdfContext.OPTIONAL)
	public final int getRotate() {
		return rotate;
	}

	public final void setRotate(int rotate) {
		this.rotate = rotate;
	}

	public static int defaultRotate() {
		return 0;
	}

	@ExportedProperty
	public final CryptFilterDictionary getResources() {
		return resources;
	}

	public final void setResources(CryptFilterDictionary resources) {
		this.resources = resources;
	}

	/**
	 * @return the content stream, or the array of them; null for an empty page
	 */
	@ExportedProperty(flags = PdfContext.OPTIONAL | PdfContext.INDIRECT)
	public final Object getContents() {
		return contents;
	}

	public final void setContents(Object contents) {
		this.contents = contents;
	}
}
