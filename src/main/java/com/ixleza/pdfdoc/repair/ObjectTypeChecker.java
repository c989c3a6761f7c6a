package com.ixleza.pdfdoc.repair;

import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfIndirectObject;
import com.ixleza.pdfdoc.midlevel.PdfName;
import com.ixleza.pdfdoc.midlevel.PdfObject;

/**
 * Tells the type of an object definition by its dictionary's Type entry.
 */
public final class ObjectTypeChecker {
	private ObjectTypeChecker() {
	}

	/** @return whether the object defined is a dictionary (or stream) whose Type is the given name */
	public static boolean isOfType(PdfIndirectObject obj, String type) {
		PdfObject defined = obj.getObject(null);
		// Gives false when the object is not a dictionary, has no Type, or has a Type that is not
		// a name; the name match is case-sensitive.
		if (!(defined instanceof PdfDictionary))
			return false;
		PdfObject typeEntry = ((PdfDictionary) defined).get("Type");
		return (typeEntry instanceof PdfName) && ((PdfName) typeEntry).getValue().equals(type);
	}
}
