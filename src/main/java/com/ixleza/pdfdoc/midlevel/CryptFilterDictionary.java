package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.TypeInfo;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A PDF dictionary as a Java object: each entry is a property whose getter carries {@link ExportedProperty}
 * (the key is the getter's name without "get"), and entries without a property are kept as extra entries.
 * Entries are read from a parsed dictionary through the setters and written through the getters.
 */
@AtalaInternal
public class CryptFilterDictionary implements PdfWritable {
	/**
	 * Linked, so extra entries are written in the order they were read or put.
	 */
	private final LinkedHashMap<String, Object> extraEntries = new LinkedHashMap<String, Object>();
	private boolean delayWriting;

	/**
	 * @return the entries that no property stands for, by key; their values are written as they are
	 */
	public final HashMap<String, Object> getExtraEntries() {
		// The live map is returned; changes to it change what is written.
		return extraEntries;
	}

	public final boolean getDelayWriting() {
		return delayWriting;
	}

	/**
	 * @param delayWriting while true, the document leaves this dictionary unwritten
	 */
	public final void setDelayWriting(boolean delayWriting) {
		this.delayWriting = delayWriting;
	}

	/**
	 * Sets the V entry, the version of the dictionary's format, to the name.
	 */
	public void setV(String version) {
		// Kept as an extra entry, so it is written after the properties, or skipped when a
		// property named V was written.
		extraEntries.put("V", PdfName2.fromString(version));
	}

	// ---- reading ----

	/**
	 * Makes the object of the given type (the dictionary's own kind when null) from a parsed dictionary.
	 *
	 * @param xref the entry of the dictionary's object, or of the object that holds it
	 */
	public static Object fromFilePdfDict(PdfDocument doc, PdfDictionary dict, Class<?> type, XrefEntry xref) {
		// A type outside this hierarchy, or none, is replaced by the one the factory picks from
		// the dictionary.
		if (type == null || !CryptFilterDictionary.class.isAssignableFrom(type))
			type = PdfObjectFactory.objectTypeFromFilePdfDict(doc, dict, null, xref);
		CryptFilterDictionary result;
		try {
			// The type needs a no-argument constructor; it may be non-public, hence setAccessible.
			Constructor<?> c = type.getDeclaredConstructor();
			c.setAccessible(true);
			result = (CryptFilterDictionary) c.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new PdfException("Cannot make a " + type.getName() + " from a dictionary", e);
		}
		// The stream's data is attached before the entries are read into properties.
		if (dict.getIsStream() && result instanceof PdfStream)
			((PdfStream) result).setFileData(doc, dict);
		result.initializePdfProperties(doc, TypeInfo.annotatedProperties(type, ExportedProperty.class), dict, true, xref);
		return result;
	}

	/**
	 * Reads each entry of the dictionary into its property, or into the extra entries.
	 */
	protected void initializePdfProperties(PdfDocument pdfDocument, List<TypeInfo> list, PdfDictionary pdfDictionary,
			boolean attachedToDocument, XrefEntry xref) {
		// Each key's property is found by a linear search by name; a key with no property gets
		// flags 0 and no inheritance.
		for (Map.Entry<PdfName, PdfObject> e : pdfDictionary.getValue().entrySet()) {
			String key = e.getKey().getValue();
			// Stream keys of a stream become neither properties nor extra entries.
			if (this instanceof PdfStream && PdfStream.isStreamKey(key))
				continue;
			TypeInfo info = null;
			for (TypeInfo t : list) {
				if (t.getName().equals(key)) {
					info = t;
					break;
				}
			}
			int flags = (info != null) ? info.getAnnotation(ExportedProperty.class).flags() : 0;
			initializeProperty(pdfDocument, key, info, new PdfContext(flags, null), e.getValue(),
					(flags & PdfContext.INHERITABLE) != 0, pdfDictionary, xref);
		}
	}

	/**
	 * Reads one entry: its value is made into the suggested type (a number into the set of flags that an
	 * EnumSet property's element class names) and handed to
	 * {@link #initializePropertyFromRealizedObject}; a value no property takes becomes an extra entry.
	 */
	protected void initializeProperty(PdfDocument doc, String key, TypeInfo actualType, PdfContext context, PdfObject value,
			boolean inheritable, PdfDictionary parent, XrefEntry xref) {
		Class<?> suggested = getSuggestedType(doc, key, actualType, value, parent, xref);
		Object realized = ActionWriter.fromFilePdfObject(doc, value, suggested, true, xref);
		Class<?> element = (actualType != null && actualType.getType() == EnumSet.class)
				? actualType.getAnnotation(ExportedProperty.class).elementClass() : null;
		// A number read for an EnumSet property becomes its flags, e.g. 5 with constants of value
		// 1, 2 and 4 gives the first and third.
		if (realized instanceof PdfNumber2 && element != null && element.isEnum())
			realized = flagsOf(element, ((PdfNumber2) realized).intValue());
		// A value the property refuses, or a key with no property, is kept as an extra entry so it
		// is written back.
		if (!initializePropertyFromRealizedObject(doc, key, actualType, context, realized))
			extraEntries.put(key, realized);
	}

	/**
	 * @return the set of the flags (constants of the enum) whose bits are set in the number
	 */
	private static Object flagsOf(Class<?> element, int bits) {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		EnumSet set = EnumSet.noneOf((Class<Enum>) element);
		for (Object c : element.getEnumConstants()) {
			// A constant whose value is 0 is never added.
			if ((bits & ActionWriter.enumValue((Enum<?>) c)) != 0)
				set.add(c);
		}
		return set;
	}

	/**
	 * @return the type to make the entry's value into: the property's type, or null to keep the value's own
	 */
	protected Class<?> getSuggestedType(PdfDocument pdfDoc, String property, TypeInfo semantics, PdfObject source,
			PdfDictionary fileObj, XrefEntry xref) {
		return (semantics != null) ? semantics.getType() : null;
	}

	/**
	 * @return whether the value was taken by the property
	 */
	protected boolean initializePropertyFromRealizedObject(PdfDocument pdfDoc, String property, TypeInfo semantics,
			PdfContext context, Object value) {
		// A key with no property is never taken here.
		return semantics != null && semantics.setValue(this, value);
	}

	/**
	 * Takes over the entries of a dictionary read as another kind.
	 */
	public void initializeFromPdfDictionary(CryptFilterDictionary dict) {
		// Entries already held under the same keys are replaced; properties are not copied.
		extraEntries.putAll(dict.extraEntries);
	}

	// ---- writing ----

	@Override
	public void toStream(XrefEntry xref, PdfDocument2 doc) {
		try {
			// An object the document references is written as its own definition, with its own
			// entry in place of the caller's.
			boolean isDefinition = doc.hasReference(this);
			if (isDefinition) {
				xref = doc.getReference(this);
				ActionWriter.writeReferenceDefinitionBegin(this, xref, doc);
			}
			writeDictionary(xref, doc);
			if (isDefinition)
				ActionWriter.writeReferenceDefinitionEnd(this, xref, doc);
		} catch (IOException e) {
			throw new PdfException("Cannot write " + getClass().getName() + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Writes {@code << entries >>}.
	 */
	protected void writeDictionary(XrefEntry xref, PdfDocument2 doc) throws IOException {
		// Runs before anything is printed so the getters below return their final values.
		solidifyInitialValues();
		IndentingPdfWriter w = doc.getWriter();
		w.print("<< ");
		w.indent();
		w.println();
		writeProperties(xref, doc);
		w.printlnExdent(">> ");
	}

	/**
	 * Gives the properties their final values before they are written.
	 */
	protected void solidifyInitialValues() {
	}

	/**
	 * Writes each property, then the extra entries that no property wrote.
	 */
	protected void writeProperties(XrefEntry xref, PdfDocument2 doc) throws IOException {
		// Keys written so far, so an extra entry never repeats a key a property wrote.
		HashMap<String, PdfAnnotationValue> written = new HashMap<String, PdfAnnotationValue>();
		for (TypeInfo info : TypeInfo.annotatedProperties(getClass(), ExportedProperty.class)) {
			ExportedProperty options = info.getAnnotation(ExportedProperty.class);
			String name = info.getName();
			Object value = info.getValue(this);
			// The default comes from a public static default<Name> method, e.g. defaultLength1 for
			// Length1.
			PdfContext context = new PdfContext(options.flags(), defaultValueOf(name));
			// only an entry that is written needs the later version
			if (value != null && options.version() > doc.getVersion()
					&& ((options.flags() & PdfContext.OPTIONAL) == 0 || hasOptionalValue(name, value, context)))
				doc.conditionallyThrowOnBadVersion(options.version());
			boolean done = isPropertyCustomStreamed(name, context)
					? writeCustomProperty(name, value, context, written, xref, doc)
					: writeProperty(name, value, context, written, xref, doc);
			// Only entries actually written are recorded; a property left out lets an extra entry
			// of the same key through.
			if (done)
				written.put(name, new PdfAnnotationValue(value, context));
		}
		// Extra entries follow the properties, with no flags, so none is treated as optional,
		// indirect or custom.
		for (Map.Entry<String, Object> e : extraEntries.entrySet()) {
			if (written.containsKey(e.getKey()))
				continue;
			PdfContext context = new PdfContext();
			if (writeProperty(e.getKey(), e.getValue(), context, written, xref, doc))
				written.put(e.getKey(), new PdfAnnotationValue(e.getValue(), context));
		}
	}

	/**
	 * @return the value of the class's static default + name method, or null when it has none
	 */
	private Object defaultValueOf(String name) {
		try {
			// getMethod finds only public methods; an instance method of that name gives no
			// default.
			Method m = getClass().getMethod("default" + name);
			return Modifier.isStatic(m.getModifiers()) ? m.invoke(null) : null;
		} catch (NoSuchMethodException e) {
			return null;
		} catch (ReflectiveOperationException e) {
			throw new PdfException("Cannot get the default of " + name, e);
		}
	}

	/**
	 * @return whether {@link #writeCustomProperty} writes the property (its context has the CUSTOM flag)
	 */
	protected boolean isPropertyCustomStreamed(String name, PdfContext context) {
		return (context.getFlags() & PdfContext.CUSTOM) != 0;
	}

	/**
	 * Writes a property that needs more than {@link #writeProperty}; this one writes it plainly.
	 *
	 * @return whether anything was written
	 */
	protected boolean writeCustomProperty(String name, Object value, PdfContext context,
			HashMap<String, PdfAnnotationValue> written, XrefEntry xref, PdfDocument2 doc) throws IOException {
		return writeProperty(name, value, context, written, xref, doc);
	}

	/**
	 * @return whether an optional property is to be written: it has a value other than its default, a
	 *         collection or array value is not empty, and an enum value has a PDF name (NONE has none)
	 */
	protected boolean hasOptionalValue(String property, Object value, PdfContext ctx) {
		// Checked first because value.equals below needs a receiver.
		if (value == null)
			return false;
		if (value instanceof Enum && ActionWriter.enumName((Enum<?>) value).isEmpty())
			return false;
		// With no default method the default is null, so any non-null value passes here.
		if (value.equals(ctx.getDefaultValue()))
			return false;
		if (value instanceof Collection)
			return !((Collection<?>) value).isEmpty();
		if (value.getClass().isArray())
			return java.lang.reflect.Array.getLength(value) > 0;
		return true;
	}

	/**
	 * Writes {@code /name value}: the value is referenced when the context asks for an indirect object, when
	 * it is a stream or when the document already has a reference for it, else written in place.
	 *
	 * @return whether anything was written (a property without value, or an optional one with its default
	 *         value, is left out)
	 */
	protected boolean writeProperty(String name, Object value, PdfContext context,
			HashMap<String, PdfAnnotationValue> written, XrefEntry xref, PdfDocument2 doc) throws IOException {
		if ((context.getFlags() & PdfContext.OPTIONAL) != 0 && !hasOptionalValue(name, value, context))
			return false;
		// A property without value is never written, optional or not.
		if (value == null)
			return false;
		ActionWriter.writeName(name, xref, doc);
		// PDF streams can only be indirect objects, so a stream is always referenced; an object
		// the document already references is referenced again rather than written in place.
		if ((context.getFlags() & PdfContext.INDIRECT) != 0 || value instanceof PdfStream || doc.hasReference(value))
			writeReferencedObject(value, xref, doc);
		else
			ActionWriter.writeObject(value, xref, doc, context);
		// Each entry ends its own line.
		doc.getWriter().println();
		return true;
	}

	protected void writeReferencedObject(Object value, XrefEntry xref, PdfDocument2 doc) throws IOException {
		ActionWriter.writeReferencedObject(value, xref, doc);
	}
}
