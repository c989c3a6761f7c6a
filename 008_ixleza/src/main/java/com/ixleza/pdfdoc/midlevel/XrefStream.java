package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * A cross-reference stream (PDF 1.5): its decoded rows of W-sized fields give the section's entries and its
 * dictionary serves as the section's trailer.
 */
@AtalaInternal
public class XrefStream {
	private final XrefTable xrefTable;
	private final Trailer trailer;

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
		for (int s = 0; s + 1 < index.length(); s += 2) {
			int first = ((PdfNumber) index.get(s)).getIValue();
			int count = ((PdfNumber) index.get(s + 1)).getIValue();
			for (int id = first; id < first + count; id++) {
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
}
