package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

/**
 * A cross-reference stream (PDF 1.5): its decoded rows of W-sized fields give the section's entries and its
 * dictionary serves as the section's trailer.
 */
@AtalaInternal
public class XrefStream {
	private final XrefTable xrefTable;
	private final Trailer trailer;
	private PdfDocument2 document;

	private XrefStream(XrefTable xrefTable, Trailer trailer) {
		this.xrefTable = xrefTable;
		this.trailer = trailer;
	}

	/**
	 * Decodes the cross-reference stream whose dictionary was read from the input.
	 */
	public static XrefStream createFrom(PdfDictionary dict, ImageInputStream input, boolean isFirstTrailer) throws IOException {
		if (!dict.getIsStream())
			throw new PdfParseException("The cross-reference object is not a stream");
		// W and Index are cast without checks, so a malformed dictionary fails here with a
		// ClassCastException.
		PdfArray w = (PdfArray) dict.get("W");
		int[] widths = new int[3];
		for (int i = 0; i < 3; i++)
			widths[i] = ((PdfNumber) w.get(i)).getIValue();
		PdfArray index = (PdfArray) dict.get("Index");
		if (index == null)
			index = new PdfArray(new PdfObject[] { new PdfNumber(0), dict.get("Size") });

		byte[] data = dict.readStreamData(input);
		XrefTable table = new XrefTable();
		table.setFromXrefStream(true);
		int rowLength = widths[0] + widths[1] + widths[2];
		int pos = 0;
		// Index holds pairs of first number and count. An odd trailing value is ignored.
		for (int s = 0; s + 1 < index.length(); s += 2) {
			int first = ((PdfNumber) index.get(s)).getIValue();
			int count = ((PdfNumber) index.get(s + 1)).getIValue();
			for (int id = first; id < first + count; id++) {
				// The row is checked against the data before any field of it is read, so a short
				// stream raises a parse error, not an index exception.
				if (pos + rowLength > data.length)
					throw new PdfParseException("Cross-reference stream too short for object " + id);
				// a missing type field means type 1
				long type = (widths[0] == 0) ? 1 : field(data, pos, widths[0]);
				long f2 = field(data, pos + widths[0], widths[1]);
				long f3 = field(data, pos + widths[0] + widths[1], widths[2]);
				pos += rowLength;
				XrefEntry entry;
				if (type == 0) {
					entry = new XrefEntry(id, f2, (int) f3);
					entry.setIsFree(true);
				} else if (type == 1) {
					entry = new XrefEntry(id, f2, (int) f3);
				} else if (type == 2) {
					// an object in an object stream: f2 is the stream's number, f3 its index there
					entry = new XrefEntry(id, 0, 0);
					entry.setStreamID((int) f2);
				} else {
					continue; // other types are to be ignored, as references to the null object
				}
				table.add(entry);
			}
		}
		return new XrefStream(table, Trailer.createFrom(dict, isFirstTrailer));
	}

	private static long field(byte[] data, int pos, int width) {
		long value = 0;
		for (int i = 0; i < width; i++)
			value = (value << 8) | (data[pos + i] & 0xFF);
		return value;
	}

	public final XrefTable getMLPdfXrefTable() {
		return xrefTable;
	}

	public final Trailer getMLPdfTrailer() {
		return trailer;
	}

	/**
	 * A cross-reference stream for the section that the document is writing, with the trailer's entries.
	 */
	public static XrefStream createFrom(PdfDocument2 doc, Trailer trailer) {
		XrefStream xs = new XrefStream(doc.getXrefTable(), trailer);
		xs.document = doc;
		return xs;
	}

	/**
	 * Writes the stream object: its dictionary (Type XRef, the trailer's entries, W and Index) and, without
	 * filter, a row per entry of the section (its own entry included): type, offset and generation. The
	 * document's xref offset is set to where it begins.
	 */
	public void toStream(XrefEntry entry, PdfDocument2 doc) throws IOException {
		XrefEntry ref = doc.getReference(this);
		// The offset is taken before the object header is written, so it points at the start of
		// the object.
		doc.setXrefOffset(doc.getWriter().getBaseStream().getStreamPosition());
		ActionWriter.writeReferenceDefinitionBegin(this, ref, doc);
		List<XrefEntry> entries = xrefTable.sortedEntries();
		long maxOffset = 0;
		int maxGeneration = 0;
		for (XrefEntry e : entries) {
			maxOffset = Math.max(maxOffset, e.getOffset());
			maxGeneration = Math.max(maxGeneration, e.getGeneration());
		}
		// bytesFor(0) is 0, and the width is raised to 1. An offset of 70000 (0x011170) needs 3
		// bytes.
		int offsetWidth = Math.max(1, bytesFor(maxOffset));
		int generationWidth = Math.max(1, bytesFor(maxGeneration));
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		StringBuilder index = new StringBuilder();
		for (int i = 0; i < entries.size();) {
			int j = i;
			// Runs of consecutive object numbers become Index pairs: objects 0,1,2,5,6 give "0 3 5
			// 2".
			while (j + 1 < entries.size() && entries.get(j + 1).getID() == entries.get(j).getID() + 1)
				j++;
			index.append(entries.get(i).getID()).append(' ').append(j - i + 1).append(' ');
			for (int k = i; k <= j; k++) {
				XrefEntry e = entries.get(k);
				data.write(e.getIsFree() ? 0 : 1);
				// Free entries are written with offset 0.
				put(data, e.getIsFree() ? 0 : e.getOffset(), offsetWidth);
				put(data, e.getGeneration(), generationWidth);
			}
			i = j + 1;
		}
		// Size covers the highest object number plus one and never drops below the value already
		// in the trailer.
		trailer.setSize(Math.max(trailer.getSize(), xrefTable.getCount()));
		IndentingPdfWriter w = doc.getWriter();
		w.print("<< ");
		w.indent();
		w.println();
		ActionWriter.writeName("Type", ref, doc);
		ActionWriter.writeName("XRef", ref, doc);
		w.println();
		trailer.writeEntries(ref, doc);
		ActionWriter.writeName("W", ref, doc);
		w.print("[ 1 " + offsetWidth + " " + generationWidth + " ] ");
		w.println();
		ActionWriter.writeName("Index", ref, doc);
		w.print("[ " + index + "] ");
		w.println();
		ActionWriter.writeName("Length", ref, doc);
		w.print(data.size() + " ");
		w.printlnExdent(">> ");
		// No Filter is written, so the rows follow the stream keyword raw and Length is their
		// exact byte count.
		w.print("stream\r\n");
		w.getBaseStream().write(data.toByteArray());
		w.print("\r\nendstream ");
		ActionWriter.writeReferenceDefinitionEnd(this, ref, doc);
	}

	private static int bytesFor(long value) {
		int n = 0;
		while (value > 0) {
			n++;
			value >>>= 8;
		}
		return n;
	}

	private static void put(ByteArrayOutputStream out, long value, int width) {
		for (int i = width - 1; i >= 0; i--)
			out.write((int) (value >>> (8 * i)) & 0xFF);
	}
}
