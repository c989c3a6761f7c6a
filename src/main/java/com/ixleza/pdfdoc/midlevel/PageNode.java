package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of the page tree: a node with kids (a Pages dictionary), a page, or a proxy for a page tree
 * object of a file read (its kids or page are read when first asked for).
 */
@AtalaInternal
public class PageNode implements PdfWritable {
	private PdfDocument document;
	private XrefEntry xrefEntry;
	private PdfPage page;
	private PageNode parent;
	private ArrayList<PageNode> kids;

	/** A new node, without kids yet. */
	public PageNode() {
		// Only this constructor starts with a kids list. A page leaf or a proxy leaves it null,
		// and that tells getKids to read the file.
		kids = new ArrayList<PageNode>();
	}

	/** A new leaf for the page. */
	public PageNode(PdfPage page) {
		this.page = page;
	}

	/** A proxy for the page tree object of the file at the reference. */
	public PageNode(PdfDocument document, XrefEntry reference) {
		this.document = document;
		this.xrefEntry = reference;
	}

	/** A leaf without page: a destination's "current page". */
	public static PageNode emptyPage(PdfDocument document) {
		PageNode node = new PageNode((PdfPage) null);
		node.document = document;
		return node;
	}

	/** @return the reference of the object in the file read, for a proxy; else null */
	public final XrefEntry getXrefEntry() {
		return xrefEntry;
	}

	/** @return the proxy this node was made from: the node itself (nodes are not copied) */
	public final PageNode getSourceProxy() {
		return this;
	}

	/**
	 * Returns null for a node that is not a proxy, or when the object read is not a dictionary.
	 */
	private PdfDictionary readDictionary() {
		if (document == null || xrefEntry == null)
			return null;
		PdfObject o = document.getObject(xrefEntry.getID(), xrefEntry.getGeneration(), PdfObject.class);
		o = document.dereferenceFileObjectIfNeeded(o);
		return (o instanceof PdfDictionary) ? (PdfDictionary) o : null;
	}

	/** @return the page of a leaf (read from the file for a proxy), or null */
	public final PdfPage getPage() {
		// A page, once made, is cached. A dictionary that has Kids is a Pages node, so the page
		// stays null and the file is read again on the next call.
		if (page == null && kids == null) {
			PdfDictionary dict = readDictionary();
			if (dict != null && !(dict.get("Kids") instanceof PdfObject))
				page = new PdfPage(document, dict);
		}
		return page;
	}

	/** @return the kids of a node (read from the file for a proxy); null for a leaf */
	public final ArrayList<PageNode> getKids() {
		// The kids are read from the file only while none are held. If the file has no Kids array
		// the result stays null, and the next call reads again.
		if (kids == null) {
			PdfDictionary dict = readDictionary();
			PdfObject kidsObject = (dict != null) ? document.dereferenceFileObjectIfNeeded(dict.get("Kids")) : null;
			if (kidsObject instanceof PdfArray) {
				PdfArray array = (PdfArray) kidsObject;
				kids = new ArrayList<PageNode>();
				for (int i = 0; i < array.length(); i++) {
					// Skips kids that are not indirect references, and references with no xref
					// entry.
					if (array.get(i) instanceof PdfIndirectObject) {
						PdfIndirectObject ref = (PdfIndirectObject) array.get(i);
						XrefEntry e = document.getXrefTable().get(ref.getId(), ref.getGeneration());
						if (e != null)
							kids.add(document.getProxyCache().getProxy(e));
					}
				}
			}
		}
		return kids;
	}

	/** @return the leaves under this node, in order */
	public final List<PageNode> getPageList() {
		// Depth first, with a leaf listing itself. For example, a root with kids [A, B], where B
		// has [C, D], gives A, C, D.
		List<PageNode> list = new ArrayList<PageNode>();
		if (getKids() == null) {
			list.add(this);
		} else {
			for (PageNode kid : getKids())
				list.addAll(kid.getPageList());
		}
		return list;
	}

	/**
	 * Writes a node with kids: {@code << /Type /Pages /Kids [...] /Count n >>}, with each kid's page (or
	 * node) referenced and given this node as its parent.
	 */
	@Override
	public void toStream(XrefEntry xref, PdfDocument2 doc) {
		// A leaf is written as its page object, never through this method.
		if (getKids() == null)
			throw new PdfException("A page tree leaf is written as its page");
		try {
			// When the document holds a reference for this node, the output is wrapped as that
			// object's definition and written with its xref entry.
			boolean isDefinition = doc.hasReference(this);
			if (isDefinition) {
				xref = doc.getReference(this);
				ActionWriter.writeReferenceDefinitionBegin(this, xref, doc);
			}
			IndentingPdfWriter w = doc.getWriter();
			w.print("<< ");
			// Indents before println, so the first entry's line gets the deeper indent.
			w.indent();
			w.println();
			ActionWriter.writeName("Type", xref, doc);
			ActionWriter.writeName(PdfObjectType.PAGES.nameString(), xref, doc);
			w.println();
			if (parent != null) {
				ActionWriter.writeName("Parent", xref, doc);
				ActionWriter.writeReferencedObject(parent, xref, doc);
				w.println();
			}
			ActionWriter.writeName("Kids", xref, doc);
			w.print("[ ");
			for (PageNode kid : getKids()) {
				// Set here so that each kid has this node as its Parent when the kid itself is
				// written.
				kid.parent = this;
				if (kid.getKids() != null) {
					ActionWriter.writeReferencedObject(kid, xref, doc);
				} else if (kid.getPage() != null) {
					kid.getPage().setParent(this);
					ActionWriter.writeReferencedObject(kid.getPage(), xref, doc);
				} else {
					throw new PdfException("A page tree leaf has no page");
				}
			}
			w.print("] ");
			w.println();
			ActionWriter.writeName("Count", xref, doc);
			// Count is the number of leaves under this node, not the number of direct kids. For
			// example, it is 3 for the tree [A, [C, D]].
			w.print(getPageList().size() + " ");
			// Exdents before the line break, undoing the indent() above.
			w.printlnExdent(">> ");
			if (isDefinition)
				ActionWriter.writeReferenceDefinitionEnd(this, xref, doc);
		} catch (IOException e) {
			// Wrapped because toStream declares no IOException.
			throw new PdfException("Cannot write the page tree: " + e.getMessage(), e);
		}
	}
}
