package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.Arrays;

import javax.imageio.stream.ImageInputStream;

/**
 * An object stream (Type ObjStm): N objects, whose numbers and offsets (from First) head the decoded data.
 */
@AtalaInternal
public class PdfObjectStream extends PdfDictionary {
	private final ImageInputStream input;
	private byte[] data;
	private int[] ids;
	private int[] offsets;

	/**
	 * @param dict the stream's dictionary, its stream position set
	 * @param input the file the stream's data is read from
	 */
	public PdfObjectStream(PdfDictionary dict, ImageInputStream input) {
		super(dict);
		this.input = input;
	}

	/**
	 * @return the definition of the object of the given number held in this stream (as if read from
	 *         {@code id 0 obj ... endobj}), or null when it holds none
	 */
	public PdfObject getObjectById(int id, PdfDocument document) throws IOException {
		// The header is parsed on the first lookup and then kept. data is set last in readHeader,
		// so a failed parse is retried next time.
		if (data == null)
			readHeader();
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] != id)
				continue;
			// Offsets in the header count from First.
			int first = ((PdfNumber) get("First")).getIValue();
			int start = first + offsets[i];
			int end = data.length;
			// The object ends where the next object starts, or at the end of the data; the offsets
			// need not be sorted. With First 20 and offsets 0, 15 and 40, the object at 15 spans
			// bytes 35 to 60.
			for (int offset : offsets)
				if (first + offset > start && first + offset < end)
					end = first + offset;
			ImageInputStream objectData = new ByteArrayImageInputStream(Arrays.copyOfRange(data, start, end));
			PdfContentParser parser = new PdfContentParser(document, objectData);
			parser.run();
			// The parser must leave exactly one object on its stack.
			if (parser.depth() != 1)
				throw new PdfParseException("Object " + id + " in object stream is not one object");
			// Objects held in an object stream have generation 0.
			PdfIndirectObject def = new PdfIndirectObject(id, 0);
			def.setObject(parser.pop());
			return def;
		}
		return null;
	}

	private void readHeader() throws IOException {
		byte[] decoded = readStreamData(input);
		int n = ((PdfNumber) get("N")).getIValue();
		int[] objectIds = new int[n];
		int[] objectOffsets = new int[n];
		PdfLexer lexer = new PdfLexer(new ByteArrayImageInputStream(decoded));
		for (int i = 0; i < n; i++) {
			// The header is N pairs of an object number and its offset.
			objectIds[i] = Integer.parseInt(lexer.getToken().getText());
			objectOffsets[i] = Integer.parseInt(lexer.getToken().getText());
		}
		ids = objectIds;
		offsets = objectOffsets;
		data = decoded;
	}
}
