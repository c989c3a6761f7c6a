/*
 * Builds a PDF in memory. The constructor writes the header, and object and stream append numbered
 * objects while recording where each one starts. One of the finish methods then writes a
 * cross-reference section from those offsets and returns the whole file. Objects 1..n must all be
 * added before finishing, because offsetOf throws for any id that was never written.
 */
package com.ixleza.pdfdoc.midlevel;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;

/**
 * Writes small PDF files as bytes for the reader's tests.
 */
public final class TestPdfs {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Pairs of {object number, byte offset}; offsetOf returns the first pair for an id.
	 */
	private final List<long[]> offsets = new ArrayList<long[]>();

	public TestPdfs(String version) {
		text("%PDF-" + version + "\n%\u00e2\u00e3\u00cf\u00d3\n");
	}

	TestPdfs text(String s) {
		// ISO-8859-1 maps each char up to 0xFF to one byte, so out.size() stays equal to the byte
		// offsets the xref sections need.
		out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
		return this;
	}

	byte[] bytes() {
		return out.toByteArray();
	}

	long position() {
		return out.size();
	}

	public TestPdfs object(int id, String body) {
		offsets.add(new long[] { id, out.size() });
		return text(id + " 0 obj\n" + body + "\nendobj\n");
	}

	TestPdfs stream(int id, String dict, byte[] data) {
		offsets.add(new long[] { id, out.size() });
		text(id + " 0 obj\n" + dict + "\nstream\r\n");
		out.writeBytes(data);
		return text("\nendstream\nendobj\n");
	}

	long offsetOf(int id) {
		for (long[] o : offsets)
			if (o[0] == id)
				return o[1];
		throw new IllegalArgumentException("no object " + id);
	}

	/** A classic xref table for objects 1..n and its trailer. */
	byte[] finishWithTable(int n, String trailerEntries) {
		long xref = out.size();
		// Each entry is exactly 20 bytes: ten-digit offset, generation, type and CRLF. For n = 3
		// the subsection header is "0 4" and /Size is 4, counting free object 0.
		StringBuilder sb = new StringBuilder("xref\n0 " + (n + 1) + "\n0000000000 65535 f\r\n");
		for (int id = 1; id <= n; id++)
			sb.append(String.format("%010d 00000 n\r\n", offsetOf(id)));
		sb.append("trailer\n<< /Size " + (n + 1) + " " + trailerEntries + " >>\nstartxref\n" + xref + "\n%%EOF\n");
		return text(sb.toString()).out.toByteArray();
	}

	/** Deflated data with the PNG Up predictor applied to rows of the given length. */
	static byte[] deflateUp(byte[] raw, int columns) {
		ByteArrayOutputStream rows = new ByteArrayOutputStream();
		// raw.length must be a multiple of columns. Each row starts with predictor tag 2 and
		// stores each byte minus the byte above, cut to 8 bits, so rows {5,7},{6,7} become 2 5 7 2
		// 1 0.
		for (int r = 0; r < raw.length; r += columns) {
			rows.write(2);
			for (int i = 0; i < columns; i++)
				rows.write(raw[r + i] - (r > 0 ? raw[r - columns + i] : 0));
		}
		return deflate(rows.toByteArray());
	}

	static byte[] deflate(byte[] data) {
		Deflater d = new Deflater();
		d.setInput(data);
		d.finish();
		byte[] buf = new byte[data.length + 64];
		int n = d.deflate(buf);
		d.end();
		byte[] result = new byte[n];
		System.arraycopy(buf, 0, result, 0, n);
		return result;
	}

	/**
	 * A cross-reference stream (W [1 2 2], Up predictor) as object n+1 for objects 0..n; entries whose row is
	 * given in {@code compressed} (object number, stream number, index) are of type 2.
	 */
	public byte[] finishWithXrefStream(int n, String trailerEntries, int[]... compressed) {
		int xrefId = n + 1;
		long xref = out.size();
		// The xref stream gets its own offset first, so its entry can be of type 1 and point at
		// itself.
		offsets.add(new long[] { xrefId, xref });
		byte[] raw = new byte[(xrefId + 1) * 5];
		for (int id = 0; id <= xrefId; id++) {
			int type = 1;
			long f2 = 0;
			int f3 = 0;
			int[] c = null;
			for (int[] e : compressed)
				if (e[0] == id)
					c = e;
			if (id == 0) {
				type = 0;
				f3 = 65535;
			} else if (c != null) {
				type = 2;
				f2 = c[1];
				f3 = c[2];
			} else {
				f2 = offsetOf(id);
			}
			// Field 2 keeps only its low 16 bits, so offsets and stream numbers must stay below
			// 65536. When several compressed rows name the same id, the last one wins.
			raw[id * 5] = (byte) type;
			raw[id * 5 + 1] = (byte) (f2 >> 8);
			raw[id * 5 + 2] = (byte) f2;
			raw[id * 5 + 3] = (byte) (f3 >> 8);
			raw[id * 5 + 4] = (byte) f3;
		}
		byte[] data = deflateUp(raw, 5);
		stream(xrefId, "<< /Type /XRef /Size " + (xrefId + 1) + " /W [1 2 2] " + trailerEntries
				+ " /Filter /FlateDecode /DecodeParms << /Columns 5 /Predictor 12 >> /Length " + data.length + " >>", data);
		return text("startxref\n" + xref + "\n%%EOF\n").out.toByteArray();
	}
}
