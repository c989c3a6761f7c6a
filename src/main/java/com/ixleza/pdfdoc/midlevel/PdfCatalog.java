package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.TypeInfo;
import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * The document catalog: the page tree, and the optional permissions, output intents, metadata and named
 * destinations.
 */
@AtalaInternal
public class PdfCatalog extends CryptFilterDictionary {
	/**
	 * A new catalog starts with an empty page node, not null; after setPages(null),
	 * PageNumberToDo.resolve does nothing.
	 */
	private PageNode pages = new PageNode();
	private Perms perms;
	private OutputIntentList outputIntents;
	private XmpMetadata metadata;
	private PdfOutline outlines;
	/**
	 * Destinations waiting for the page list; initializePdfProperties resolves them and then
	 * clears the list.
	 */
	private final ArrayList<PageNumberToDo> toDo = new ArrayList<PageNumberToDo>();
	/**
	 * Set only when the catalog is read from a file; otherwise getDests and getNames return null.
	 */
	private PdfDocument sourceDocument;
	private PdfDictionary sourceDictionary;

	/** The permissions dictionary of the catalog (Perms). */
	public static class Perms extends CryptFilterDictionary {
		private CryptFilterDictionary docMDP;

		@ExportedProperty(flags = PdfContext.OPTIONAL | PdfContext.INDIRECT)
		public final CryptFilterDictionary getDocMDP() {
			return docMDP;
		}

		public final void setDocMDP(CryptFilterDictionary docMDP) {
			this.docMDP = docMDP;
		}
	}

	/** The name dictionary of the catalog (Names), as read. */
	public static class Names {
		private final NamedDestinations dests;

		Names(NamedDestinations dests) {
			this.dests = dests;
		}

		/** @return the named destinations tree, or null */
		public final NamedDestinations getDests() {
			return dests;
		}
	}

	/** Destinations by name, in a dictionary (the catalog's Dests) or a name tree (the Names' Dests). */
	public static class NamedDestinations {
		private final PdfDocument document;
		private final PdfObject root;
		private final boolean isTree;

		NamedDestinations(PdfDocument document, PdfObject root, boolean isTree) {
			this.document = document;
			this.root = root;
			this.isTree = isTree;
		}

		/** @return the destination of the name, or null */
		public ExplicitDestination lookUp(String name) {
			// A name tree is searched, while a plain dictionary is looked up by key.
			PdfObject value = isTree ? find(root, name, 0) : ((PdfDictionary) root).get(name);
			value = document.dereferenceFileObjectIfNeeded(value);
			// Each call builds a new destination, so two lookups of one name give two objects.
			return (value == null) ? null : new ExplicitDestination(value, document, null);
		}

		private PdfObject find(PdfObject node, String name, int depth) {
			node = document.dereferenceFileObjectIfNeeded(node);
			// Example: the root is at depth 0, so at most 33 levels are searched; anything deeper,
			// or a node that is not a dictionary, gives null.
			if (!(node instanceof PdfDictionary) || depth > 32)
				return null;
			NameTreeNode tree = new NameTreeNode(node);
			if (tree.getNames() != null) {
				// Names holds key and value pairs side by side, and a trailing key with no value
				// is skipped. Example: 5 items give the pairs 0-1 and 2-3.
				for (int i = 0; i + 1 < tree.getNames().length(); i += 2) {
					PdfObject key = tree.getNames().get(i);
					// Keys are decoded as ISO-8859-1, one char for each byte, before being
					// compared with the name.
					byte[] keyBytes = (key instanceof PdfString) ? ((PdfString) key).getData() : ((HexUtil) key).getData();
					if (new String(keyBytes, java.nio.charset.StandardCharsets.ISO_8859_1).equals(name))
						return tree.getNames().get(i + 1);
				}
			}
			// Kids are searched in order, after this node's own names; the first match wins.
			if (tree.getKids() != null) {
				for (int i = 0; i < tree.getKids().length(); i++) {
					PdfObject found = find(tree.getKids().get(i), name, depth + 1);
					if (found != null)
						return found;
				}
			}
			return null;
		}
	}

	@ExportedProperty(flags = PdfContext.NAME)
	public final PdfObjectType getType() {
		return PdfObjectType.CATALOG;
	}

	@ExportedProperty(flags = PdfContext.INDIRECT)
	public final PageNode getPages() {
		return pages;
	}

	public final void setPages(PageNode pages) {
		this.pages = pages;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.5)
	public final Perms getPerms() {
		return perms;
	}

	public final void setPerms(Perms perms) {
		this.perms = perms;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.4)
	public final OutputIntentList getOutputIntents() {
		return outputIntents;
	}

	public final void setOutputIntents(OutputIntentList outputIntents) {
		this.outputIntents = outputIntents;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL | PdfContext.INDIRECT, version = 1.4)
	public final XmpMetadata getMetadata() {
		return metadata;
	}

	public final void setMetadata(XmpMetadata metadata) {
		this.metadata = metadata;
	}

	/** @return the document's outline (its bookmarks), or null */
	@ExportedProperty(flags = PdfContext.OPTIONAL | PdfContext.INDIRECT)
	public final PdfOutline getOutlines() {
		return outlines;
	}

	public final void setOutlines(PdfOutline outlines) {
		this.outlines = outlines;
	}

	/** @return the destinations read with page numbers, to be given their pages */
	public final List<PageNumberToDo> getToDo() {
		return toDo;
	}

	/**
	 * Entries come from the source dictionary and are dereferenced in the source document.
	 */
	private PdfObject sourceEntry(String key) {
		return (sourceDictionary == null) ? null : sourceDocument.dereferenceFileObjectIfNeeded(sourceDictionary.get(key));
	}

	/** @return the catalog's Dests dictionary of a file read, or null */
	public final NamedDestinations getDests() {
		PdfObject dests = sourceEntry("Dests");
		return (dests instanceof PdfDictionary) ? new NamedDestinations(sourceDocument, dests, false) : null;
	}

	/** @return the catalog's name dictionary of a file read, or null */
	public final Names getNames() {
		PdfObject names = sourceEntry("Names");
		if (!(names instanceof PdfDictionary))
			return null;
		PdfObject dests = ((PdfDictionary) names).get("Dests");
		// A Names dictionary without Dests still gives a Names object, whose getDests returns
		// null.
		return new Names((dests != null) ? new NamedDestinations(sourceDocument, dests, true) : null);
	}

	/** @return the index of the page whose proxy is given in the page list, or -1 */
	public final int getPageIndexFromProxy(PageNode proxy) {
		// Returns the first page whose source proxy equals the one given.
		List<PageNode> list = getPages().getPageList();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSourceProxy().equals(proxy))
				return i;
		}
		return -1;
	}

	@Override
	protected void initializePdfProperties(PdfDocument pdfDocument, List<TypeInfo> list, PdfDictionary pdfDictionary,
			boolean attachedToDocument, XrefEntry xref) {
		sourceDocument = pdfDocument;
		sourceDictionary = pdfDictionary;
		super.initializePdfProperties(pdfDocument, list, pdfDictionary, attachedToDocument, xref);
		// Resolving waits until the superclass has read all properties, the page list among them.
		for (PageNumberToDo item : toDo)
			item.resolve();
		// Cleared so that a later read does not resolve the same destinations again.
		toDo.clear();
	}
}
