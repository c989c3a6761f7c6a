package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Chooses the class that a parsed dictionary is read as.
 */
@AtalaInternal
public final class PdfObjectFactory {
	private PdfObjectFactory() {
	}

	/**
	 * @return the class for the dictionary's Type (and Subtype): a form XObject, the catalog, an annotation,
	 *         an action, or the generic stream or dictionary
	 */
	public static Class<?> objectTypeFromFilePdfDict(PdfDocument doc, PdfDictionary dict, Class<?> suggested, XrefEntry xref) {
		// A class the caller suggests is used without looking at the dictionary.
		if (suggested != null)
			return suggested;
		PdfObject type = doc.dereferenceFileObjectIfNeeded(dict.get("Type"));
		PdfObject subtype = doc.dereferenceFileObjectIfNeeded(dict.get("Subtype"));
		String typeName = (type instanceof PdfName) ? ((PdfName) type).getValue() : null;
		String subtypeName = (subtype instanceof PdfName) ? ((PdfName) subtype).getValue() : null;
		// A stream is read as a form XObject only when its Subtype is Form and its Type is absent
		// or XObject.
		if (dict.getIsStream())
			return ("Form".equals(subtypeName) && (typeName == null || "XObject".equals(typeName))) ? PdfStream2.class : PdfStream.class;
		// Catalog is checked first, so a catalog with a Subtype is still read as the catalog.
		if ("Catalog".equals(typeName))
			return PdfCatalog.class;
		// A Subtype with no Type, or with Type Annot, is taken as an annotation.
		if (subtypeName != null && (typeName == null || "Annot".equals(typeName)))
			return annotationType(doc, dict, subtypeName);
		if ("Action".equals(typeName))
			return actionType(doc, dict);
		// Any other dictionary is read as the generic one.
		return CryptFilterDictionary.class;
	}

	/**
	 * @return the class of an action dictionary by its type (S): a JavaScript or a go-to action, else the
	 *         generic action
	 */
	public static Class<? extends Action> actionType(PdfDocument doc, PdfObject action) {
		PdfObject dict = doc.dereferenceFileObjectIfNeeded(action);
		// An action that is not a dictionary, or has no name in S, gives the generic Action.
		PdfObject s = (dict instanceof PdfDictionary) ? doc.dereferenceFileObjectIfNeeded(((PdfDictionary) dict).get("S")) : null;
		String type = (s instanceof PdfName) ? ((PdfName) s).getValue() : null;
		if (ActionType.JAVA_SCRIPT.nameString().equals(type))
			return JavaScriptAction.class;
		if (ActionType.GO_TO.nameString().equals(type))
			return GoToAction.class;
		return Action.class;
	}

	/**
	 * @return the class of an annotation of the subtype: a widget by its field type (a button only when it is
	 *         a check box), the generic dictionary for the subtypes that have no class here
	 */
	private static Class<?> annotationType(PdfDocument doc, PdfDictionary dict, String subtype) {
		if (AnnotationSubType.TEXT.nameString().equals(subtype))
			return TextAnnotation.class;
		if (AnnotationSubType.FREE_TEXT.nameString().equals(subtype))
			return FreeTextAnnot.class;
		if (AnnotationSubType.STAMP.nameString().equals(subtype))
			return StampAnnotation.class;
		if (AnnotationSubType.CARET.nameString().equals(subtype))
			return PdfCaretAnnotation.class;
		if (AnnotationSubType.SOUND.nameString().equals(subtype))
			return SoundAnnotation.class;
		// Every other subtype that is not a widget is read as the generic dictionary.
		if (!AnnotationSubType.WIDGET.nameString().equals(subtype))
			return CryptFilterDictionary.class;
		PdfObject ft = doc.dereferenceFileObjectIfNeeded(dict.get("FT"));
		String fieldType = (ft instanceof PdfName) ? ((PdfName) ft).getValue() : null;
		if (FieldType.TX.nameString().equals(fieldType))
			return TextField.class;
		if (FieldType.CH.nameString().equals(fieldType))
			return ChoiceFieldAnnotation.class;
		if (FieldType.BTN.nameString().equals(fieldType)) {
			PdfObject ff = doc.dereferenceFileObjectIfNeeded(dict.get("Ff"));
			// A missing or non-number Ff counts as no flags.
			int bits = (ff instanceof PdfNumber) ? ((PdfNumber) ff).getIValue() : 0;
			// A button is a check box only when it has neither the radio nor the pushbutton flag;
			// Ff 0 gives a check box.
			if ((bits & (FieldFlag.RADIO.value() | FieldFlag.PUSHBUTTON.value())) == 0)
				return PdfCheckboxWidget.class;
		}
		// Widgets with any other field type keep the generic widget class.
		return WidgetAnnotation.class;
	}
}
