/*
 * Holds a parsed dictionary's entries, keyed by PdfName, and for a stream object the file offset,
 * length and optional cryptographer of its data. readStreamData reads the raw bytes without moving
 * the input, decrypts them, then passes each FlateDecode filter through inflate. Where a filter
 * has a parameters dictionary, the data then goes through unpredict, which undoes PNG row
 * predictors with the help of paeth. Stream start and length must be set before the data is read,
 * and any filter other than FlateDecode raises a parse exception.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.imageio.stream.ImageInputStream;

/**
 * A parsed PDF dictionary; with a stream, it also knows where the stream's data begins and how long it is.
 */
@AtalaInternal
public class PdfDictionary extends PdfObject {
	/**
	 * A LinkedHashMap, so getValue and toString iterate entries in the order they were put.
	 */
	private final LinkedHashMap<PdfName, PdfObject> entries = new LinkedHashMap<PdfName, PdfObject>();
	private boolean isStream;
	private long streamStart;
	private long streamLength;
	// decrypts the stream's data, in an encrypted file
	private Cryptographer cryptographer;

	public PdfDictionary() {
	}

	/**
	 * A dictionary with the entries and stream position of another.
	 */
	protected PdfDictionary(PdfDictionary source) {
		// The map's values are shared with the source, not cloned; the cryptographer is not taken
		// over.
		entries.putAll(source.entries);
		isStream = source.isStream;
		streamStart = source.streamStart;
		streamLength = source.streamLength;
	}

	public final PdfObject get(String key) {
		return entries.get(PdfName.fromString(key));
	}

	public final void put(String key, PdfObject value) {
		entries.put(PdfName.fromString(key), value);
	}

	public final void put(PdfName key, PdfObject value) {
		entries.put(key, value);
	}

	public final LinkedHashMap<PdfName, PdfObject> getValue() {
		return entries;
	}

	/**
	 * The entry, dereferenced through the document when it is a reference, as the given type (null when
	 * absent or of another type). The xref entry is that of the referenced object, if any.
	 */
	public final <T> T getAndDereference(Class<T> type, PdfDocument document, String key, XrefEntry xrefEntry) {
		AtomicReference<XrefEntry> entry = new AtomicReference<XrefEntry>(xrefEntry);
		// A value that is not a reference comes back from the document unchanged, then is cast or
		// turned into null.
		return TypeCast.as(document.dereferenceFileObjectIfNeeded(get(key), entry), type);
	}

	public final boolean getIsStream() {
		return isStream;
	}

	public final void setIsStream(boolean isStream) {
		this.isStream = isStream;
	}

	public final long getStreamStart() {
		return streamStart;
	}

	public final void setStreamStart(long streamStart) {
		this.streamStart = streamStart;
	}

	final long getStreamLength() {
		return streamLength;
	}

	final void setStreamLength(long streamLength) {
		this.streamLength = streamLength;
	}

	final void setCryptographer(Cryptographer cryptographer) {
		this.cryptographer = cryptographer;
	}

	/**
	 * Reads the stream's data from the input, decrypts them in an encrypted file and applies its filters
	 * (FlateDecode, with or without a PNG predictor). The input's position is kept.
	 */
	final byte[] readStreamData(ImageInputStream input) throws IOException {
		byte[] data = new byte[(int) streamLength];
		// Saving and restoring the position lets a parser reading the same input carry on where it
		// was.
		long pos = input.getStreamPosition();
		input.seek(streamStart);
		input.readFully(data);
		input.seek(pos);
		// Decryption comes first because encryption covers the encoded bytes, before any filter.
		if (cryptographer != null)
			data = cryptographer.decrypt(data);

		PdfObject filter = get("Filter");
		PdfObject parms = get("DecodeParms");
		// Filter and DecodeParms may each be one object or an array; a lone or absent one is
		// wrapped, so no Filter gives {null}, which the loop skips, returning the bytes
		// unfiltered. Parameters pair with filters by index.
		PdfObject[] filters = (filter instanceof PdfArray) ? items((PdfArray) filter) : new PdfObject[] { filter };
		PdfObject[] filterParms = (parms instanceof PdfArray) ? items((PdfArray) parms) : new PdfObject[] { parms };
		for (int i = 0; i < filters.length; i++) {
			if (filters[i] == null)
				continue;
			String name = (filters[i] instanceof PdfName) ? ((PdfName) filters[i]).getValue() : filters[i].toString();
			if (!name.equals("FlateDecode") && !name.equals("Fl"))
				throw new PdfParseException("Unsupported stream filter: " + name);
			data = inflate(data);
			if (i < filterParms.length && filterParms[i] instanceof PdfDictionary)
				data = unpredict(data, (PdfDictionary) filterParms[i]);
		}
		return data;
	}

	private static PdfObject[] items(PdfArray array) {
		PdfObject[] items = new PdfObject[array.length()];
		for (int i = 0; i < items.length; i++)
			items[i] = array.get(i);
		return items;
	}

	private static byte[] inflate(byte[] data) {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buffer);
				// Producing nothing while needing input or a dictionary means truncated data;
				// breaking returns what was inflated instead of looping forever.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
					break;
				out.write(buffer, 0, n);
			}
		} catch (DataFormatException e) {
			throw new PdfParseException("Bad FlateDecode data: " + e.getMessage());
		} finally {
			// end() frees the inflater's native memory on every path, including the exception.
			inflater.end();
		}
		return out.toByteArray();
	}

	private static int intEntry(PdfDictionary dict, String key, int defaultValue) {
		PdfObject o = dict.get(key);
		return (o instanceof PdfNumber) ? ((PdfNumber) o).getIValue() : defaultValue;
	}

	/**
	 * Undoes a PNG predictor (Predictor 10 to 15: each row begins with its own filter type byte).
	 */
	private static byte[] unpredict(byte[] data, PdfDictionary parms) {
		// Default 1 means no prediction; values 2 to 9 are rejected, and 10 to 15 are handled
		// alike since each row names its own type.
		int predictor = intEntry(parms, "Predictor", 1);
		if (predictor == 1)
			return data;
		if (predictor < 10)
			throw new PdfParseException("Unsupported predictor: " + predictor);
		int colors = intEntry(parms, "Colors", 1);
		int bitsPerComponent = intEntry(parms, "BitsPerComponent", 8);
		int columns = intEntry(parms, "Columns", 1);
		// At least one byte: Colors 3, BitsPerComponent 8 gives 3; Colors 1, BitsPerComponent 4
		// gives 0, raised to 1.
		int bytesPerPixel = Math.max(1, colors * bitsPerComponent / 8);
		// Rounded up to whole bytes: Columns 5, Colors 3, BitsPerComponent 8 gives (120+7)/8 = 15;
		// Columns 3 at 1 bit gives 1.
		int rowLength = (columns * colors * bitsPerComponent + 7) / 8;

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A zeroed prior row stands for the row above the first.
		byte[] prior = new byte[rowLength];
		byte[] row = new byte[rowLength];
		// Each encoded row is a type byte plus rowLength bytes: with rowLength 4, rows start at 0,
		// 5, 10.
		for (int pos = 0; pos < data.length; pos += rowLength + 1) {
			int type = data[pos] & 0xFF;
			// A short last row is zero-padded for decoding, but only its n real bytes are written.
			int n = Math.min(rowLength, data.length - pos - 1);
			for (int i = 0; i < rowLength; i++)
				row[i] = (i < n) ? data[pos + 1 + i] : 0;
			for (int i = 0; i < rowLength; i++) {
				// Left and upper-left read bytes already decoded in this pass; for the first pixel
				// they are 0.
				int left = (i >= bytesPerPixel) ? row[i - bytesPerPixel] & 0xFF : 0;
				int up = prior[i] & 0xFF;
				int upLeft = (i >= bytesPerPixel) ? prior[i - bytesPerPixel] & 0xFF : 0;
				int x = row[i] & 0xFF;
				switch (type) {
					case 0:
						break;
					case 1:
						x += left;
						break;
					case 2:
						x += up;
						break;
					case 3:
						// Integer division floors the average, as PNG requires: left 3, up 4 adds
						// 3.
						x += (left + up) / 2;
						break;
					case 4:
						x += paeth(left, up, upLeft);
						break;
					default:
						throw new PdfParseException("Bad PNG predictor row type: " + type);
				}
				// The byte cast keeps the sum modulo 256.
				row[i] = (byte) x;
			}
			out.write(row, 0, n);
			// Swapping makes the decoded row the prior one without allocating.
			byte[] t = prior;
			prior = row;
			row = t;
		}
		return out.toByteArray();
	}

	private static int paeth(int a, int b, int c) {
		// Picks whichever of left, up, upper-left lies nearest p = a+b-c, ties going to a then b:
		// a=10, b=20, c=15 gives p=15, pa=5, pb=5, pc=0, so c.
		int p = a + b - c;
		int pa = Math.abs(p - a);
		int pb = Math.abs(p - b);
		int pc = Math.abs(p - c);
		if (pa <= pb && pa <= pc)
			return a;
		return (pb <= pc) ? b : c;
	}

	@Override
	public ObjectType getType() {
		return isStream ? ObjectType.STREAM : ObjectType.DICTIONARY;
	}

	@Override
	public String toString() {
		return entries.toString();
	}
}
