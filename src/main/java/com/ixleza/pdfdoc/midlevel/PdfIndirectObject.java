package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An object definition ({@code id gen obj ... endobj}) holding its object, or a reference
 * ({@code id gen R}) that is resolved through the document it was read from.
 */
@AtalaInternal
public class PdfIndirectObject extends PdfObject {
	private final int id;
	private final int generation;
	private final PdfDocument document;
	private PdfObject object;

	/**
	 * An object definition, whose object is set when its end is read.
	 */
	public PdfIndirectObject(int id, int generation) {
		this(id, generation, null);
	}

	/**
	 * A reference to an object of the given document.
	 */
	public PdfIndirectObject(int id, int generation, PdfDocument document) {
		this.id = id;
		this.generation = generation;
		this.document = document;
	}

	public final int getId() {
		return id;
	}

	public final int getGeneration() {
		return generation;
	}

	/**
	 * @param doc the document to load a referenced object from, or null for the one it was read from
	 * @return the object defined, or the referenced object (null when it is free or missing)
	 */
	public PdfObject getObject(PdfDocument doc) {
		// An object that has been set always wins. The doc argument is used only when none has
		// been set.
		if (object != null)
			return object;
		PdfDocument source = (doc != null) ? doc : document;
		// A definition made with the two-argument constructor has no document. Without doc, it
		// returns null until setObject is called.
		if (source == null)
			return null;
		return source.getObject(id, generation, PdfObject.class);
	}

	public final void setObject(PdfObject object) {
		this.object = object;
	}

	@Override
	public ObjectType getType() {
		return ObjectType.OBJECT_DEF;
	}

	@Override
	public String toString() {
		// The reference form is always printed, even for a definition.
		return id + " " + generation + " R";
	}
}
