package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.products.AtalaInternal;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

/**
 * A PDF file opened for reading: its cross-reference sections and trailer are read when it is opened, its
 * objects when they are asked for.
 */
@AtalaInternal
public class PdfDocument {
	private final PdfFileParser parser;
	private final ProxyCache proxyCache = new ProxyCache(this);
	// the objects made from the file's objects, with the references they were read through
	private final IdentityHashMap<Object, XrefEntry> referencedObjects = new IdentityHashMap<Object, XrefEntry>();
	private final HashMap<XrefEntry, Object> realizedObjects = new HashMap<XrefEntry, Object>();
	private PdfCatalog catalog;

	public PdfDocument(ImageInputStream stream) {
		this(stream, null);
	}

	/**
	 * @param password the password of an encrypted file; decryption is not joined yet, so objects of an
	 *                 encrypted file are read as they are stored
	 */
	public PdfDocument(ImageInputStream stream, String password) {
		parser = new PdfFileParser(this, stream, false);
		parser.parsePdfFile();
	}

	public final Trailer getTrailer() {
		return parser.getTrailer();
	}

	public final XrefTable getXrefTable() {
		return parser.getXrefTable();
	}

	/**
	 * @return the object of the given number and generation if it is of the given type, else null (also
	 *         when it is free or missing)
	 */
	public PdfObject getObject(int id, int generation, Class<?> type) {
		return (PdfObject) TypeCast.as(parser.parse(id, generation), type);
	}

	public PdfObject dereferenceFileObjectIfNeeded(PdfObject obj) {
		return dereferenceFileObjectIfNeeded(obj, new AtomicReference<XrefEntry>());
	}

	/**
	 * @param xref set to the entry of the referenced object when the object is a reference
	 * @return the object, or the object it refers to
	 */
	public PdfObject dereferenceFileObjectIfNeeded(PdfObject obj, AtomicReference<XrefEntry> xref) {
		if (!(obj instanceof PdfIndirectObject))
			return obj;
		PdfIndirectObject ref = (PdfIndirectObject) obj;
		XrefEntry entry = getXrefTable().get(ref.getId(), ref.getGeneration());
		if (entry != null)
			xref.set(entry);
		return ref.getObject(this);
	}

	public final ImageInputStream getStream() {
		return parser.getStream();
	}

	public final ProxyCache getProxyCache() {
		return proxyCache;
	}

	/**
	 * @return the catalog that the trailer's Root refers to, read on first use; null when there is none
	 */
	public PdfCatalog getCatalog() {
		if (catalog == null && getTrailer() != null && getTrailer().getRoot() != null)
			catalog = (PdfCatalog) ActionWriter.fromFilePdfObject(this, getTrailer().getRoot(), PdfCatalog.class, true, null);
		return catalog;
	}

	/** Remembers that the object was made from the file's object at the reference. */
	final void registerReferencedObject(Object o, XrefEntry ref) {
		referencedObjects.put(o, ref);
		realizedObjects.put(ref, o);
	}

	/** @return the object made from the file's object at the reference, or null */
	final Object getRealizedObject(XrefEntry ref) {
		return realizedObjects.get(ref);
	}

	/** @return whether the object was made from an object of this file */
	public boolean isReferencedObject(Object o) {
		return referencedObjects.containsKey(o);
	}

	/** @return the reference of the file's object that the object was made from, or null */
	public XrefEntry getXrefEntry(Object o) {
		return referencedObjects.get(o);
	}

	/**
	 * Adds the objects made from this file's objects, with their references, to the map (of a document
	 * that writes an update of this file).
	 */
	public void copyReferencedObjects(HashMap<Object, XrefEntry> references) {
		for (Map.Entry<Object, XrefEntry> e : referencedObjects.entrySet())
			references.put(e.getKey(), e.getValue());
	}
}
