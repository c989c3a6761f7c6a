package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.products.AtalaInternal;

import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

/**
 * A PDF file opened for reading: its cross-reference sections and trailer are read when it is opened, its
 * objects when they are asked for.
 */
@AtalaInternal
public class PdfDocument {
	private final PdfFileParser parser;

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
}
