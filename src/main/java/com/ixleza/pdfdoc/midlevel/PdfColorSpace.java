/*
 * Lets a parameterised colour space subclass supply its component count and family, and exposes
 * both through ColorSpaceSource. Two instances are equal when they have the same family and equal
 * extra entries. An instance is written as an array of the family name followed by its dictionary.
 * When the document holds a reference to the instance, that array is wrapped as an indirect object
 * definition.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * A colour space with parameters: written as the array of its family's name and its dictionary.
 */
@AtalaInternal
public abstract class PdfColorSpace extends CryptFilterDictionary implements ColorSpaceSource {

	protected abstract int getLLComponents();

	protected abstract ColorSpaceType getLLColorSpace();

	@Override
	public int getComponents() {
		return getLLComponents();
	}

	@Override
	public ColorSpaceType getColorSpace() {
		return getLLColorSpace();
	}

	@Override
	public boolean equals(Object obj) {
		return (obj instanceof PdfColorSpace) && ((PdfColorSpace) obj).getLLColorSpace() == getLLColorSpace()
				&& ((PdfColorSpace) obj).getExtraEntries().equals(getExtraEntries());
	}

	@Override
	public int hashCode() {
		// Only the family's number is hashed, so instances that are equal (same family) always
		// hash alike, whatever their entries.
		return getLLColorSpace().value();
	}

	@Override
	public void toStream(XrefEntry xref, PdfDocument2 doc) {
		try {
			// With a reference, the object is written as its definition, and that reference's xref
			// replaces the caller's for the nested name and dictionary writes.
			boolean isDefinition = doc.hasReference(this);
			if (isDefinition) {
				xref = doc.getReference(this);
				ActionWriter.writeReferenceDefinitionBegin(this, xref, doc);
			}
			doc.getWriter().print("[ ");
			ActionWriter.writeName(getLLColorSpace().nameString(), xref, doc);
			writeDictionary(xref, doc);
			doc.getWriter().print("] ");
			if (isDefinition)
				ActionWriter.writeReferenceDefinitionEnd(this, xref, doc);
		} catch (IOException e) {
			// The checked IOException is rethrown as the unchecked PdfException, keeping its
			// cause.
			throw new PdfException("Cannot write a colour space: " + e.getMessage(), e);
		}
	}
}
