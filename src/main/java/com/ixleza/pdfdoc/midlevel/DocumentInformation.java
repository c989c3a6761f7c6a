package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfDocumentMetadata;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * The document information dictionary: title, author, subject, keywords, creator, producer, the creation and
 * modification dates, the trapping state, and any other entries.
 */
@AtalaInternal
public class DocumentInformation implements Cloneable, PdfWritable {
	private static final List<String> STANDARD_KEYS = Arrays.asList("Title", "Author", "Subject", "Keywords",
			"Creator", "Producer", "CreationDate", "ModDate", "Trapped");

	// PDFDocEncoding where it differs from ISO Latin-1: codes 0x18-0x1F and 0x80-0xA0
	private static final String PDF_DOC_18 = "\u02d8\u02c7\u02c6\u02d9\u02dd\u02db\u02da\u02dc";
	/**
	 * Indexed by code minus 0x80, so it must hold exactly 33 chars for 0x80 through 0xA0.
	 * PDF_DOC_18 must likewise hold 8 chars for 0x18 through 0x1F.
	 */
	private static final String PDF_DOC_80 = "\u2022\u2020\u2021\u2026\u2014\u2013\u0192\u2044\u2039\u203a\u2212"
			+ "\u2030\u201e\u201c\u201d\u2018\u2019\u201a\u2122\ufb01\ufb02\u0141\u0152\u0160\u0178\u017d\u0131"
			+ "\u0142\u0153\u0161\u017e\ufffd\u20ac";

	private String title;
	private String author;
	private String subject;
	private String keywords;
	private String creator;
	private String producer;
	private DateTime creationDate;
	private DateTime modDate;
	/**
	 * NONE means no Trapped entry is written at all. This is distinct from UNKNOWN, which is
	 * written as the name Unknown.
	 */
	private PdfTrapState trapped = PdfTrapState.NONE;
	private final HashMap<String, Object> extraEntries = new HashMap<String, Object>();

	/**
	 * Reads the entries of an information dictionary; text strings become Strings, dates DateTimes.
	 */
	static DocumentInformation fromPdfDictionary(PdfDictionary dict) {
		DocumentInformation info = new DocumentInformation();
		info.title = text(dict.get("Title"));
		info.author = text(dict.get("Author"));
		info.subject = text(dict.get("Subject"));
		info.keywords = text(dict.get("Keywords"));
		info.creator = text(dict.get("Creator"));
		info.producer = text(dict.get("Producer"));
		info.creationDate = date(text(dict.get("CreationDate")));
		info.modDate = date(text(dict.get("ModDate")));
		PdfObject trapped = resolve(dict.get("Trapped"));
		// Any name other than True or False reads as UNKNOWN. A missing entry, or one of another
		// type, leaves NONE.
		if (trapped instanceof PdfName) {
			String value = ((PdfName) trapped).getValue();
			info.trapped = value.equals("True") ? PdfTrapState.TRUE
					: value.equals("False") ? PdfTrapState.FALSE : PdfTrapState.UNKNOWN;
		} else if (trapped instanceof PdfBoolean) {
			info.trapped = ((PdfBoolean) trapped).getValue() ? PdfTrapState.TRUE : PdfTrapState.FALSE;
		}
		// The nine standard keys were read above and are skipped here. Any other entry is kept as
		// a String when it is a text string, and otherwise as the resolved object.
		for (Map.Entry<PdfName, PdfObject> e : dict.getValue().entrySet()) {
			String key = e.getKey().getValue();
			if (STANDARD_KEYS.contains(key))
				continue;
			PdfObject value = resolve(e.getValue());
			String s = text(value);
			info.extraEntries.put(key, (s != null) ? s : value);
		}
		return info;
	}

	/**
	 * The information of the public metadata: its fields, trapping setting and custom fields.
	 */
	public static DocumentInformation fromPdfDocumentMetadata(PdfDocumentMetadata metadata) {
		DocumentInformation info = new DocumentInformation();
		info.title = metadata.getTitle();
		info.author = metadata.getAuthor();
		info.subject = metadata.getSubject();
		info.keywords = metadata.getKeywords();
		info.creator = metadata.getCreator();
		info.producer = metadata.getProducer();
		info.creationDate = metadata.getCreationDate();
		info.modDate = metadata.getModificationDate();
		// Maps by constant name, so the public trapping constants must share PdfTrapState's names;
		// otherwise valueOf throws IllegalArgumentException.
		if (metadata.getDocumentTrapping() != null)
			info.trapped = PdfTrapState.valueOf(metadata.getDocumentTrapping().name());
		// Custom fields are copied into this map by key. The values themselves are shared, not
		// copied.
		info.extraEntries.putAll(metadata.getCustomFields());
		return info;
	}

	/**
	 * Writes the information dictionary: the fields set, the dates as PDF dates, Trapped as a name (left out
	 * when NONE) and the other entries.
	 */
	@Override
	public void toStream(XrefEntry entry, PdfDocument2 doc) {
		try {
			// When the document holds a reference to this dictionary, it is written as its own
			// indirect object under that entry. Otherwise it is written inline.
			boolean isDefinition = doc.hasReference(this);
			if (isDefinition) {
				entry = doc.getReference(this);
				ActionWriter.writeReferenceDefinitionBegin(this, entry, doc);
			}
			IndentingPdfWriter w = doc.getWriter();
			w.print("<< ");
			w.indent();
			w.println();
			// Alternating key and value. A null value drops its key, so unset fields never appear.
			Object[] fields = { "Title", title, "Author", author, "Subject", subject, "Keywords", keywords, "Creator",
					creator, "Producer", producer, "CreationDate", creationDate, "ModDate", modDate };
			for (int i = 0; i < fields.length; i += 2) {
				if (fields[i + 1] != null) {
					ActionWriter.writeName((String) fields[i], entry, doc);
					ActionWriter.writeObject(fields[i + 1], entry, doc, null);
					w.println();
				}
			}
			if (trapped != PdfTrapState.NONE) {
				ActionWriter.writeName("Trapped", entry, doc);
				ActionWriter.writeName(trapped == PdfTrapState.TRUE ? "True"
						: trapped == PdfTrapState.FALSE ? "False" : "Unknown", entry, doc);
				w.println();
			}
			// HashMap order, so extra entries are written in no fixed order.
			for (Map.Entry<String, Object> e : extraEntries.entrySet()) {
				ActionWriter.writeName(e.getKey(), entry, doc);
				ActionWriter.writeObject(e.getValue(), entry, doc, null);
				w.println();
			}
			w.printlnExdent(">> ");
			if (isDefinition)
				ActionWriter.writeReferenceDefinitionEnd(this, entry, doc);
		} catch (IOException e) {
			// Write failures surface as an unchecked PdfException that keeps the cause.
			throw new PdfException("Cannot write the document information: " + e.getMessage(), e);
		}
	}

	/**
	 * Takes over the values that the other information sets (those not null, a trapping state other than
	 * NONE, and all its extra entries).
	 */
	public void merge(DocumentInformation other) {
		// Null and NONE mean "not set" and never overwrite. Extra entries with the same key are
		// replaced by the other's.
		if (other.title != null)
			title = other.title;
		if (other.author != null)
			author = other.author;
		if (other.subject != null)
			subject = other.subject;
		if (other.keywords != null)
			keywords = other.keywords;
		if (other.creator != null)
			creator = other.creator;
		if (other.producer != null)
			producer = other.producer;
		if (other.creationDate != null)
			creationDate = other.creationDate;
		if (other.modDate != null)
			modDate = other.modDate;
		if (other.trapped != PdfTrapState.NONE)
			trapped = other.trapped;
		extraEntries.putAll(other.extraEntries);
	}

	@Override
	public DocumentInformation clone() {
		DocumentInformation copy = new DocumentInformation();
		copy.merge(this);
		// merge skips NONE, so trapped is copied directly to keep the exact state. Extra-entry
		// values are shared with the original.
		copy.trapped = trapped;
		return copy;
	}

	private static PdfObject resolve(PdfObject obj) {
		return (obj instanceof PdfIndirectObject) ? ((PdfIndirectObject) obj).getObject(null) : obj;
	}

	/**
	 * @return the text of a PDF text string (UTF-16BE or UTF-8 with a byte order mark, else
	 *         PDFDocEncoding), or null when the object is not a string
	 */
	private static String text(PdfObject obj) {
		obj = resolve(obj);
		byte[] b;
		if (obj instanceof PdfString)
			b = ((PdfString) obj).getData();
		else if (obj instanceof HexUtil)
			b = ((HexUtil) obj).getData();
		else
			return null;
		// A leading FE FF marks UTF-16BE and EF BB BF marks UTF-8; the mark itself is dropped.
		// Without a mark, each byte is one PDFDocEncoding char.
		if (b.length >= 2 && (b[0] & 0xFF) == 0xFE && (b[1] & 0xFF) == 0xFF)
			return new String(b, 2, b.length - 2, StandardCharsets.UTF_16BE);
		if (b.length >= 3 && (b[0] & 0xFF) == 0xEF && (b[1] & 0xFF) == 0xBB && (b[2] & 0xFF) == 0xBF)
			return new String(b, 3, b.length - 3, StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder(b.length);
		for (byte x : b) {
			// Only 0x18-0x1F and 0x80-0xA0 differ from Latin-1. Every other byte maps to the char
			// of the same value, e.g. 0x41 to 'A'.
			int c = x & 0xFF;
			if (c >= 0x18 && c <= 0x1F)
				sb.append(PDF_DOC_18.charAt(c - 0x18));
			else if (c >= 0x80 && c <= 0xA0)
				sb.append(PDF_DOC_80.charAt(c - 0x80));
			else
				sb.append((char) c);
		}
		return sb.toString();
	}

	/**
	 * Reads a PDF date, {@code D:YYYYMMDDHHmmSSOHH'mm'}, where every field after the year may be left out
	 * and O is +, - or Z; without O the time is local.
	 *
	 * @return the date, or null when there is none or it is not a date
	 */
	static DateTime date(String s) {
		if (s == null)
			return null;
		s = s.trim();
		if (s.startsWith("D:"))
			s = s.substring(2);
		// Year, month, day, hour, minute, second. Reading stops at the first field that is not all
		// digits, and the remaining fields keep their defaults, so D:YYYYMM gives the first day of
		// that month at midnight.
		int[] widths = { 4, 2, 2, 2, 2, 2 };
		int[] fields = { 0, 1, 1, 0, 0, 0 };
		int pos = 0;
		for (int i = 0; i < widths.length && digits(s, pos, widths[i]); i++) {
			fields[i] = Integer.parseInt(s.substring(pos, pos + widths[i]));
			pos += widths[i];
		}
		// Without four year digits, this is not a date.
		if (pos == 0)
			return null;
		DateTimeZone zone = DateTimeZone.getDefault();
		// Anything after the fields other than Z, or a sign followed by two digits, leaves the
		// time local.
		if (pos < s.length()) {
			char o = s.charAt(pos);
			if (o == 'Z') {
				zone = DateTimeZone.UTC;
			} else if ((o == '+' || o == '-') && digits(s, pos + 1, 2)) {
				// Hours, then optional minutes with an optional apostrophe between. For example,
				// +05'30 gives 330 minutes, which is 19,800,000 ms.
				int minutes = Integer.parseInt(s.substring(pos + 1, pos + 3)) * 60;
				int m = pos + 3;
				if (m < s.length() && s.charAt(m) == '\'')
					m++;
				if (digits(s, m, 2))
					minutes += Integer.parseInt(s.substring(m, m + 2));
				// An offset past 23:59 makes forOffsetMillis throw IllegalArgumentException here,
				// outside the try, instead of returning null.
				zone = DateTimeZone.forOffsetMillis((o == '-' ? -minutes : minutes) * 60000);
			}
		}
		try {
			// Out-of-range fields, such as month 13 or second 60, make the constructor throw, and
			// the result becomes null.
			return new DateTime(fields[0], fields[1], fields[2], fields[3], fields[4], fields[5], zone);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static boolean digits(String s, int pos, int count) {
		// Running past the end counts as "not digits", so short input stops the parse instead of
		// throwing.
		if (pos + count > s.length())
			return false;
		for (int i = pos; i < pos + count; i++)
			if (!Character.isDigit(s.charAt(i)))
				return false;
		return true;
	}

	public final String getTitle() {
		return title;
	}

	public final String getAuthor() {
		return author;
	}

	public final String getSubject() {
		return subject;
	}

	public final String getKeywords() {
		return keywords;
	}

	public final String getCreator() {
		return creator;
	}

	public final String getProducer() {
		return producer;
	}

	public final DateTime getCreationDate() {
		return creationDate;
	}

	public final DateTime getModDate() {
		return modDate;
	}

	public final PdfTrapState getTrapped() {
		return trapped;
	}

	/**
	 * @return the entries other than the nine standard ones: text strings as Strings, other values as read
	 */
	public final HashMap<String, Object> getExtraEntries() {
		// This is the live map, not a copy; changes to it go straight into what toStream writes.
		return extraEntries;
	}
}
