package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.TypeInfo;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.joda.time.DateTime;

/**
 * Writes PDF objects as PDF syntax through a document's writer (each token followed by a space), and makes
 * parsed objects into the values that dictionaries hold. An instance writes itself like any
 * {@link PdfWritable}.
 */
@AtalaInternal
public abstract class ActionWriter implements PdfWritable {

	// ---- writing ----

	/**
	 * Writes a value: null, booleans, numbers, strings (as names when the context says so), names, enums
	 * (by name, or by number), sets of flags, arrays and lists, dates, rectangles, dictionaries and other writable
	 * objects. A value that the document has an unwritten reference for is written as that object's
	 * definition.
	 */
	public static void writeObject(Object o, XrefEntry xref, PdfDocument2 doc, PdfContext context) throws IOException {
		// Without a context the flags are 0: strings are written as text strings and enums as
		// names.
		int flags = (context != null) ? context.getFlags() : 0;
		// Writable objects write themselves. They are never wrapped in obj and endobj here, even
		// when referenced.
		if (o instanceof PdfWritable) {
			((PdfWritable) o).toStream(xref, doc);
			return;
		}
		// Only a referenced object not yet written becomes its definition here. Any other value is
		// written inline, since references are written by writeElement.
		XrefEntry own = (o != null && doc.hasReference(o)) ? doc.getReference(o) : null;
		boolean isDefinition = own != null && own.isUnwritten();
		if (isDefinition)
			writeReferenceDefinitionBegin(o, own, doc);
		writeValue(o, xref, doc, flags);
		if (isDefinition)
			writeReferenceDefinitionEnd(o, own, doc);
	}

	private static void writeValue(Object o, XrefEntry xref, PdfDocument2 doc, int flags) throws IOException {
		IndentingPdfWriter w = doc.getWriter();
		if (o == null) {
			w.print("null ");
		} else if (o instanceof Boolean) {
			w.print(((Boolean) o) ? "true " : "false ");
		} else if (o instanceof Number) {
			// Written through number(), so NaN and infinities throw.
			w.print(number((Number) o) + " ");
		} else if (o instanceof String) {
			if ((flags & PdfContext.NAME) != 0)
				writeName((String) o, xref, doc);
			else
				stringWriter((String) o, xref, doc, null);
		} else if (o instanceof Enum) {
			if ((flags & PdfContext.NUMERIC) != 0)
				w.print(enumValue((Enum<?>) o) + " ");
			else
				writeName(enumName((Enum<?>) o), xref, doc);
		} else if (o instanceof EnumSet) {
			// This branch must come before the Collection branch, because an EnumSet is a
			// Collection. The flag values are OR-ed: values 1 and 4 give 5, and an empty set gives
			// 0.
			int bits = 0;
			for (Object e : (EnumSet<?>) o)
				bits |= enumValue((Enum<?>) e);
			w.print(bits + " ");
		} else if (o instanceof DateTime) {
			stringWriter(date((DateTime) o), xref, doc, null);
		} else if (o instanceof Rectangle2D.Float) {
			rectangleFloatWriter((Rectangle2D.Float) o, xref, doc, null);
		} else if (o instanceof Map) {
			// Keys become names through toString(). Values go through writeElement, so referenced
			// values become references.
			w.print("<< ");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				writeName(e.getKey().toString(), xref, doc);
				writeElement(e.getValue(), xref, doc, flags);
			}
			w.print(">> ");
		} else if (o instanceof Collection || o.getClass().isArray()) {
			// Covers Java arrays of primitives as well as object arrays.
			writeArray(o, xref, doc, flags);
		} else if (o instanceof PdfObject) {
			writeParsed((PdfObject) o, xref, doc);
		} else {
			throw new PdfException("Cannot write a " + o.getClass().getName() + " into a PDF");
		}
	}

	/** Writes an array, a list or a Java array, as a PDF array. */
	public static void writeArray(Object o, XrefEntry xref, PdfDocument2 doc, PdfContext context) throws IOException {
		writeArray(o, xref, doc, (context != null) ? context.getFlags() : 0);
	}

	/** Writes a rectangle as PDF does: {@code [left bottom right top]}. */
	public static void rectangleFloatWriter(Rectangle2D.Float r, XrefEntry xref, PdfDocument2 doc, PdfContext context)
			throws IOException {
		// Float fields widen to double, so 0.1f is written as 0.10000000149011612. For example,
		// (10, 20, 100, 50) is written as [10 20 110 70].
		writeArray(new double[] { r.x, r.y, r.x + r.width, r.y + r.height }, xref, doc, 0);
	}

	/**
	 * Writes {@code /name [r g b]}, the colour's components from 0 to 1, when asked to.
	 *
	 * @return whether it was written
	 */
	public static boolean writeColorOptional(String name, Color color, XrefEntry xref, PdfDocument2 doc, boolean write,
			PdfContext context) throws IOException {
		if (!write || color == null)
			return false;
		writeName(name, xref, doc);
		// The components are converted to sRGB in the range 0 to 1, and alpha is dropped.
		float[] rgb = color.getRGBColorComponents(null);
		writeArray(new double[] { rgb[0], rgb[1], rgb[2] }, xref, doc, 0);
		return true;
	}

	private static void writeArray(Object o, XrefEntry xref, PdfDocument2 doc, int flags) throws IOException {
		IndentingPdfWriter w = doc.getWriter();
		// An empty collection or array writes "[ ] ".
		w.print("[ ");
		if (o instanceof Collection) {
			for (Object item : (Collection<?>) o)
				writeElement(item, xref, doc, flags);
		} else {
			int n = java.lang.reflect.Array.getLength(o);
			for (int i = 0; i < n; i++)
				writeElement(java.lang.reflect.Array.get(o, i), xref, doc, flags);
		}
		w.print("] ");
	}

	/** An element of an array or map: referenced when the document has a reference for it. */
	private static void writeElement(Object item, XrefEntry xref, PdfDocument2 doc, int flags) throws IOException {
		// Streams always go by reference because PDF allows streams only as indirect objects. Of
		// the flags, only NAME reaches the elements; NUMERIC does not.
		if (item instanceof PdfStream || (item != null && doc.hasReference(item)))
			writeReferencedObject(item, xref, doc);
		else
			writeObject(item, xref, doc, new PdfContext(flags & PdfContext.NAME, null));
	}

	/** Objects as parsed from a file (in extra entries read with them). */
	private static void writeParsed(PdfObject o, XrefEntry xref, PdfDocument2 doc) throws IOException {
		IndentingPdfWriter w = doc.getWriter();
		if (o instanceof PdfName) {
			writeName(((PdfName) o).getValue(), xref, doc);
		} else if (o instanceof PdfString) {
			// PdfString bytes are encrypted on writing, while hexadecimal strings are printed as
			// they are.
			writeStringBytes(((PdfString) o).getData(), xref, doc);
		} else if (o instanceof HexUtil) {
			w.print(PdfStringEncoder.toPdfString(((HexUtil) o).getData(), true) + " ");
		} else if (o instanceof PdfArray) {
			PdfArray a = (PdfArray) o;
			w.print("[ ");
			for (int i = 0; i < a.length(); i++)
				writeParsed(a.get(i), xref, doc);
			w.print("] ");
		} else if (o instanceof PdfDictionary && !((PdfDictionary) o).getIsStream()) {
			w.print("<< ");
			for (Map.Entry<PdfName, PdfObject> e : ((PdfDictionary) o).getValue().entrySet()) {
				writeName(e.getKey().getValue(), xref, doc);
				writeParsed(e.getValue(), xref, doc);
			}
			w.print(">> ");
		} else if (o instanceof PdfIndirectObject || o instanceof PdfNumber || o instanceof PdfBoolean
				|| o instanceof PdfNull) {
			// a reference keeps its number: it is only written back into the file it was read from
			w.print(o + " ");
		} else {
			throw new PdfException("Cannot write a parsed " + o.getClass().getName());
		}
	}

	/** Writes a name, with the characters that a name cannot hold as #xx. */
	public static void writeName(String name, XrefEntry xref, PdfDocument2 doc) throws IOException {
		StringBuilder sb = new StringBuilder("/");
		// Encoded as UTF-8 first, so for example "A B" becomes /A#20B and a non-ASCII character
		// becomes several #xx escapes.
		for (byte b : name.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xFF;
			// '#' is escaped as #23 so a reader does not take it as the start of an escape.
			if (c < 0x21 || c > 0x7E || "()<>[]{}/%#".indexOf(c) >= 0)
				sb.append('#').append(String.format("%02X", c));
			else
				sb.append((char) c);
		}
		doc.getWriter().print(sb.append(' ').toString());
	}

	/**
	 * Writes a text string: as PDFDocEncoding bytes (Latin-1) when it has only characters that PDFDocEncoding
	 * gives back as themselves (not 0x18-0x1F, 0x7F-0xA0), else as UTF-16BE with a byte order mark.
	 */
	public static void stringWriter(String s, XrefEntry xref, PdfDocument2 doc, PdfContext context) throws IOException {
		boolean latin1 = true;
		// Stops at the first character that needs UTF-16.
		for (int i = 0; i < s.length() && latin1; i++) {
			char c = s.charAt(i);
			// For example, "é" (0xE9) stays one byte, while "€" (0x20AC), or any control character
			// from 0x18 to 0x1F, switches the whole string to UTF-16.
			latin1 = c < 0x100 && (c < 0x18 || c > 0x1F) && (c < 0x7F || c > 0xA0);
		}
		byte[] data;
		if (latin1) {
			data = s.getBytes(StandardCharsets.ISO_8859_1);
		} else {
			byte[] utf16 = s.getBytes(StandardCharsets.UTF_16BE);
			// Two more bytes for the FE FF byte order mark, so "€" becomes FE FF 20 AC.
			data = new byte[utf16.length + 2];
			data[0] = (byte) 0xFE;
			data[1] = (byte) 0xFF;
			System.arraycopy(utf16, 0, data, 2, utf16.length);
		}
		writeStringBytes(data, xref, doc);
	}

	/**
	 * Writes bytes as a literal string, escaping the backslash, the parentheses and the line ends; while the
	 * document encrypts, the bytes are encrypted with the key of the object written.
	 */
	private static void writeStringBytes(byte[] data, XrefEntry xref, PdfDocument2 doc) throws IOException {
		// Encryption comes before escaping, because the ciphertext can hold parentheses and
		// backslashes. Without an object entry the bytes are left unencrypted.
		if (doc.isEncrypting() && xref != null)
			data = PdfEncryption.getCryptographer((EncryptionDictionary) doc.getEncryption(), CryptFilterType.STRING,
					xref.getID(), xref.getGeneration()).encrypt(data);
		StringBuilder sb = new StringBuilder("(");
		for (byte b : data) {
			// Each byte becomes one char from 0 to 255, and every other byte is written as it is.
			char c = (char) (b & 0xFF);
			if (c == '(' || c == ')' || c == '\\')
				sb.append('\\').append(c);
			else if (c == '\r')
				sb.append("\\r");
			else if (c == '\n')
				sb.append("\\n");
			else
				sb.append(c);
		}
		doc.getWriter().print(sb.append(") ").toString());
	}

	/** Writes {@code id gen R} for the object, giving it a reference (to be written later) if it has none. */
	public static void writeReferencedObject(Object o, XrefEntry xref, PdfDocument2 doc) throws IOException {
		XrefEntry ref = doc.getReference(o);
		doc.getWriter().print(ref.getID() + " " + ref.getGeneration() + " R ");
	}

	/** Writes an integer, in the way the context asks for. */
	public static void intWriter(int value, XrefEntry xref, PdfDocument2 doc, PdfContext context) throws IOException {
		writeObject(Integer.valueOf(value), xref, doc, context);
	}

	/** Records the object's offset and writes {@code id gen obj}. */
	public static void writeReferenceDefinitionBegin(Object o, XrefEntry xref, PdfDocument2 doc) throws IOException {
		// The offset is recorded before the header is printed, so the cross-reference points at
		// "id gen obj".
		doc.beginWritingReferenceableObject(o);
		doc.getWriter().print(xref.getID() + " " + xref.getGeneration() + " obj ");
		doc.getWriter().println();
	}

	public static void writeReferenceDefinitionEnd(Object o, XrefEntry xref, PdfDocument2 doc) throws IOException {
		doc.getWriter().println();
		doc.getWriter().print("endobj ");
		doc.getWriter().println();
	}

	/** A number as PDF writes it: an integer, or a real without exponent or trailing zeros. */
	static String number(Number n) {
		// Integer types are written as they are, with no range check.
		if (n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte)
			return n.toString();
		if (n instanceof PdfNumber2 && ((PdfNumber2) n).isInt())
			return Integer.toString(n.intValue());
		double d = n.doubleValue();
		// PDF has no NaN or infinity, so these throw rather than write an unreadable token.
		if (Double.isNaN(d) || Double.isInfinite(d))
			throw new PdfException("Cannot write the number " + d);
		// BigDecimal.valueOf gives the shortest decimal form and toPlainString avoids exponents.
		// For example, 2.50 becomes "2.5", 100.0 becomes "100" and 1.0E-7 becomes "0.0000001".
		BigDecimal b = BigDecimal.valueOf(d).stripTrailingZeros();
		// Every zero, -0.0 included, is written as "0".
		return (b.signum() == 0) ? "0" : b.toPlainString();
	}

	/** @return whether the number cannot be written into a PDF (it is not a number, or infinite) */
	public static boolean isInvalid(double d) {
		return Double.isNaN(d) || Double.isInfinite(d);
	}

	/** A date as PDF writes it: D:YYYYMMDDHHmmSS with the offset from UTC as +HH'mm' (or Z). */
	static String date(DateTime t) {
		// The offset is in minutes: +330 gives +05'30', and -90 gives -01'30'.
		int offset = t.getZone().getOffset(t.getMillis()) / 60000;
		String zone = (offset == 0) ? "Z"
				: String.format("%c%02d'%02d'", offset < 0 ? '-' : '+', Math.abs(offset) / 60, Math.abs(offset) % 60);
		// 'D:' is quoted so Joda prints it literally.
		return t.toString("'D:'yyyyMMddHHmmss") + zone;
	}

	/** The PDF name of an enum constant: its nameString(), else its name. */
	static String enumName(Enum<?> e) {
		Object v = invoke(e, "nameString");
		return (v instanceof String) ? (String) v : e.name();
	}

	/** The number of an enum constant: its value(), else its ordinal. */
	static int enumValue(Enum<?> e) {
		Object v = invoke(e, "value");
		return (v instanceof Integer) ? (Integer) v : e.ordinal();
	}

	/**
	 * Only public methods are found. A missing method returns null, so the caller falls back; any
	 * other reflection failure throws.
	 */
	private static Object invoke(Object target, String method) {
		try {
			Method m = target.getClass().getMethod(method);
			return m.invoke(target);
		} catch (NoSuchMethodException e) {
			return null;
		} catch (ReflectiveOperationException e) {
			throw new PdfException("Cannot call " + method, e);
		}
	}

	/**
	 * @return the bits of the permissions, the P entry of an encryption dictionary
	 */
	public static int valueOf(EnumSet<Permission> permissions) {
		// An empty set gives 0.
		int bits = 0;
		for (Permission p : permissions)
			bits |= p.value();
		return bits;
	}

	// ---- reading ----

	/**
	 * Makes a parsed object into a value: references are followed (and the object made from the referenced
	 * one is remembered with its reference), null becomes null, booleans Boolean, numbers
	 * {@link PdfNumber2} (or the constant of a suggested enum with that number), names {@link PdfName2} (or
	 * the constant of a suggested enum, or a String when a String is suggested), strings String, hexadecimal
	 * strings {@link PdfStringEncoder}, arrays {@code double[]}, {@code int[]}, a rectangle
	 * ({@code Rectangle2D.Float} from [left bottom right top]), {@code String[]} or {@code PdfName2[]} as
	 * suggested, else a list of values, and
	 * dictionaries and streams the suggested {@link CryptFilterDictionary} type, else their own kind.
	 */
	public static Object fromFilePdfObject(PdfDocument doc, PdfObject obj, Class<?> suggested, boolean attachedToDocument,
			XrefEntry xref) {
		if (obj instanceof PdfIndirectObject) {
			AtomicReference<XrefEntry> entry = new AtomicReference<XrefEntry>();
			PdfObject target = doc.dereferenceFileObjectIfNeeded(obj, entry);
			XrefEntry ref = entry.get();
			Object known = (ref != null) ? doc.getRealizedObject(ref) : null;
			// A cached object is reused only when it fits the suggested type. Otherwise a new
			// value is built and registered under the same reference.
			if (known != null && (suggested == null || suggested.isInstance(known)))
				return known;
			// Any suggested type that PageNode can be assigned to, Object included, gets a proxy
			// rather than a full read.
			if (target instanceof PdfDictionary && ref != null && suggested != null && suggested.isAssignableFrom(PageNode.class))
				return doc.getProxyCache().getProxy(ref);
			// The referenced object's entry is handed down as the entry of what it contains.
			Object value = fromFilePdfObject(doc, target, suggested, attachedToDocument, ref);
			// Numbers and booleans are never registered, so they are always written back inline.
			if (ref != null && value != null && !(value instanceof Number) && !(value instanceof Boolean))
				doc.registerReferencedObject(value, ref);
			return value;
		}
		if (obj == null || obj instanceof PdfNull)
			return null;
		if (obj instanceof PdfBoolean)
			return ((PdfBoolean) obj).getValue();
		if (obj instanceof PdfNumber) {
			PdfNumber n = (PdfNumber) obj;
			// Only integers can match an enum. An unmatched number becomes a PdfNumber2.
			if (suggested != null && suggested.isEnum() && n.isInt()) {
				for (Object c : suggested.getEnumConstants())
					if (enumValue((Enum<?>) c) == n.getIValue())
						return c;
			}
			return n.isInt() ? new PdfNumber2(n.getIValue()) : new PdfNumber2(n.getValue());
		}
		if (obj instanceof PdfName) {
			String name = ((PdfName) obj).getValue();
			if (suggested == String.class)
				return name;
			// Matched by PDF name, so /GoTo gives ActionType.GO_TO. An unknown name gives a
			// PdfName2.
			if (suggested != null && suggested.isEnum()) {
				for (Object c : suggested.getEnumConstants())
					if (enumName((Enum<?>) c).equals(name))
						return c;
			}
			return PdfName2.fromString(name);
		}
		if (obj instanceof PdfString)
			return text(((PdfString) obj).getData());
		if (obj instanceof HexUtil) {
			if (suggested == String.class)
				return text(((HexUtil) obj).getData());
			PdfStringEncoder enc = new PdfStringEncoder();
			enc.setData(((HexUtil) obj).getData());
			return enc;
		}
		if (obj instanceof PdfArray) {
			PdfArray a = (PdfArray) obj;
			// A rectangle needs exactly four entries. Any other length falls through to the
			// general list.
			if (suggested == int[].class || (suggested == Rectangle2D.Float.class && a.length() == 4)) {
				Object numbers = fromFilePdfObject(doc, obj, double[].class, attachedToDocument, xref);
				// A non-numeric entry makes the double[] read return a list, and that list is
				// returned as it is.
				if (!(numbers instanceof double[]))
					return numbers;
				double[] d = (double[]) numbers;
				// For example, [10 20 110 70] becomes Float(10, 20, 100, 50).
				if (suggested == Rectangle2D.Float.class)
					return new Rectangle2D.Float((float) d[0], (float) d[1], (float) (d[2] - d[0]), (float) (d[3] - d[1]));
				int[] ints = new int[d.length];
				// The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
				for (int i = 0; i < d.length; i++)
					ints[i] = (int) d[i];
				return ints;
			}
			if (suggested == double[].class) {
				double[] d = new double[a.length()];
				for (int i = 0; i < d.length; i++) {
					PdfObject item = doc.dereferenceFileObjectIfNeeded(a.get(i));
					// One non-number makes the whole array read again with no suggested type.
					if (!(item instanceof PdfNumber))
						return fromFilePdfObject(doc, obj, null, attachedToDocument, xref);
					d[i] = ((PdfNumber) item).getValue();
				}
				return d;
			}
			Class<?> element = (suggested != null && suggested.isArray()) ? suggested.getComponentType() : null;
			// Primitive component types other than double and int get no typed array, only the
			// list.
			Object[] items = (element != null && !element.isPrimitive())
					? (Object[]) java.lang.reflect.Array.newInstance(element, a.length()) : null;
			com.ixleza.pdfdoc.internals.OutputIntentList list = new com.ixleza.pdfdoc.internals.OutputIntentList();
			boolean typed = items != null;
			for (int i = 0; i < a.length(); i++) {
				Object item = fromFilePdfObject(doc, a.get(i), element, attachedToDocument, xref);
				// Once one item does not fit, the result is the list, which always holds every
				// item. Null items fit.
				if (typed && item != null && !element.isInstance(item))
					typed = false;
				else if (typed)
					items[i] = item;
				list.add(item);
			}
			return typed ? items : list;
		}
		if (obj instanceof PdfDictionary) {
			// The suggestion applies only to CryptFilterDictionary types. Any other suggestion is
			// dropped.
			Class<?> type = (suggested != null && CryptFilterDictionary.class.isAssignableFrom(suggested)) ? suggested : null;
			return CryptFilterDictionary.fromFilePdfDict(doc, (PdfDictionary) obj, type, xref);
		}
		throw new PdfException("Cannot read a " + obj.getClass().getName() + " as a value");
	}

	/**
	 * Makes a parsed object into a value of its own kind (no type suggested).
	 */
	public static Object fromFilePdfObject(PdfDocument doc, PdfObject obj, boolean attachedToDocument, XrefEntry xref) {
		return fromFilePdfObject(doc, obj, null, attachedToDocument, xref);
	}

	/**
	 * @return the numbers of an array or list of numbers, or null when it is not one
	 */
	public static double[] doubleArrayFromArrayOfPdfNumber(Object array) {
		// Primitive arrays are not Object[], so a double[] gives null. An empty collection gives
		// an empty array.
		Object[] items = (array instanceof Collection) ? ((Collection<?>) array).toArray()
				: (array instanceof Object[]) ? (Object[]) array : null;
		if (items == null)
			return null;
		double[] d = new double[items.length];
		for (int i = 0; i < items.length; i++) {
			if (!(items[i] instanceof Number))
				return null;
			d[i] = ((Number) items[i]).doubleValue();
		}
		return d;
	}

	/** A text string: UTF-16BE after its byte order mark, else PDFDocEncoding read as Latin-1. */
	static String text(byte[] b) {
		// For example, FE FF 00 41 gives "A". Without the byte order mark, every byte is read as
		// one Latin-1 character.
		if (b.length >= 2 && (b[0] & 0xFF) == 0xFE && (b[1] & 0xFF) == 0xFF)
			return new String(b, 2, b.length - 2, StandardCharsets.UTF_16BE);
		return new String(b, StandardCharsets.ISO_8859_1);
	}

	/**
	 * Sets a value read for an entry that may be a string or a stream into the string or the stream
	 * property.
	 *
	 * @return whether the value was a string or a stream
	 */
	public static boolean setStringOrStreamProperty(TypeInfo stringProperty, TypeInfo streamProperty, Object target,
			Object value) {
		// Any other value, null included, sets neither property.
		if (value instanceof String)
			return stringProperty.setValue(target, value);
		if (value instanceof PdfStream)
			return streamProperty.setValue(target, value);
		return false;
	}
}
