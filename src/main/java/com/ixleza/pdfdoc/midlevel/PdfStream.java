package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.zip.Deflater;

import javax.imageio.stream.ImageInputStream;

/**
 * A stream object: a dictionary and the data read from an image input stream (from its offset, for its
 * length). The data of a stream read from a file is written as it is stored; the data of a new stream is
 * compressed on writing when its filters have FlateDecode (other filters are taken as already applied).
 * A subclass that makes its data on writing overrides {@link #writeStream} and encodes it with
 * {@link #writeStreamContents}.
 */
@AtalaInternal
public class PdfStream extends CryptFilterDictionary {
	/**
	 * Starts empty rather than null, so a new stream with no filters is written as held; setFilter
	 * may still make it null, which encodedData allows for.
	 */
	private OutputIntentList filter = new OutputIntentList();
	private OutputIntentList decodeParms;
	private Object file;
	private OutputIntentList fFilter;
	private Object fDecodeParms;
	private ImageInputStream stream;
	private PdfNumber2 length;
	private long offset;
	/**
	 * True only after setFileData: the data are then written as stored and decoded through the
	 * dictionary they were read with.
	 */
	private boolean encoded;
	private PdfDictionary fileDict;
	/** The data as written, while {@link #toStream} runs. */
	private ByteArrayOutputStream target;

	public PdfStream() {
	}

	/**
	 * A new stream whose data are all of {@code stream}, from its start.
	 */
	public PdfStream(ImageInputStream stream) {
		this.stream = stream;
	}

	/**
	 * A new stream whose data are {@code length} bytes of {@code stream} from {@code offset}.
	 */
	public PdfStream(ImageInputStream stream, long offset, int length) {
		this.stream = stream;
		this.offset = offset;
		this.length = new PdfNumber2(length);
	}

	/**
	 * Case-sensitive, as PDF names are; these three entries describe the stored data, not the
	 * object.
	 */
	static boolean isStreamKey(String key) {
		return key.equals("Length") || key.equals("Filter") || key.equals("DecodeParms");
	}

	/**
	 * Takes the data's place in the file and the filters it is stored with.
	 */
	final void setFileData(PdfDocument doc, PdfDictionary dict) {
		stream = doc.getStream();
		offset = dict.getStreamStart();
		length = new PdfNumber2((int) dict.getStreamLength());
		encoded = true;
		fileDict = dict;
		// The entry may be an indirect reference; it is dereferenced so that an array can be told
		// from a single name.
		PdfObject filterEntry = doc.dereferenceFileObjectIfNeeded(dict.get("Filter"));
		if (filterEntry != null) {
			filter = new OutputIntentList();
			// A single filter name is handled as an array of one, so that filter is always a list.
			PdfArray names = (filterEntry instanceof PdfArray) ? (PdfArray) filterEntry : new PdfArray(new PdfObject[] { filterEntry });
			for (int i = 0; i < names.length(); i++)
				filter.add(ActionWriter.fromFilePdfObject(doc, names.get(i), FilterName.class, true, null));
		}
		// When DecodeParms is absent, parms is null and decodeParms keeps its earlier value.
		Object parms = ActionWriter.fromFilePdfObject(doc, dict.get("DecodeParms"), null, true, null);
		if (parms instanceof OutputIntentList) {
			decodeParms = (OutputIntentList) parms;
		} else if (parms != null) {
			// the parameters of a single filter, as the one element of the list that follows the filters
			decodeParms = new OutputIntentList();
			decodeParms.add(parms);
		}
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL)
	public final OutputIntentList getFilter() {
		return filter;
	}

	public final void setFilter(OutputIntentList filter) {
		this.filter = filter;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL)
	public final OutputIntentList getDecodeParms() {
		return decodeParms;
	}

	public final void setDecodeParms(OutputIntentList decodeParms) {
		this.decodeParms = decodeParms;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.2)
	public final Object getF() {
		return file;
	}

	public final void setF(Object file) {
		this.file = file;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.2)
	public final OutputIntentList getFFilter() {
		return fFilter;
	}

	public final void setFFilter(OutputIntentList fFilter) {
		this.fFilter = fFilter;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.2)
	public final Object getFDecodeParms() {
		return fDecodeParms;
	}

	public final void setFDecodeParms(Object fDecodeParms) {
		this.fDecodeParms = fDecodeParms;
	}

	public final ImageInputStream getStream() {
		return stream;
	}

	/**
	 * @param stream the data (read from the stream's offset), or null
	 */
	public final void setStream(ImageInputStream stream) {
		this.stream = stream;
	}

	/**
	 * @return the length set, else that of the data from the offset to the end of the stream; null when there
	 *         is neither
	 */
	public final PdfNumber2 getLength() {
		if (length != null)
			return length;
		if (stream == null)
			return null;
		try {
			// ImageInputStream.length() is -1 when unknown; the data are then read to the end just
			// to count them. Example: length 1000 and offset 200 give 800.
			long n = stream.length();
			return (n < 0) ? new PdfNumber2(readRaw().length) : new PdfNumber2((int) (n - offset));
		} catch (IOException e) {
			throw new PdfException("Cannot measure a stream: " + e.getMessage(), e);
		}
	}

	public final void setLength(PdfNumber2 length) {
		this.length = length;
	}

	public final long getOffset() {
		return offset;
	}

	public final void setOffset(long offset) {
		this.offset = offset;
	}

	/**
	 * @return the data as held: from the offset, for the length if set, else to the end
	 */
	private byte[] readRaw() throws IOException {
		if (stream == null)
			return new byte[0];
		// Seeks on every call, so the stream's position left by other readers does not matter.
		stream.seek(offset);
		if (length != null) {
			// Reads exactly the set length; a shorter stream makes readFully throw EOFException.
			byte[] data = new byte[length.getIValue()];
			stream.readFully(data);
			return data;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		// read gives -1 at the end of the stream, which stops the loop.
		while ((n = stream.read(buffer)) > 0)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	/**
	 * @return a source of the decoded data: that of a stream read from a file with its filters undone (see
	 *         {@link PdfDictionary#readStreamData}), that of a new stream as it is held
	 */
	public final ChainedByteSource buildDecodableStream() {
		try {
			byte[] data = encoded ? fileDict.readStreamData(stream) : readRaw();
			return new ImageInputSource(new ByteArrayImageInputStream(data));
		} catch (IOException e) {
			throw new PdfException("Cannot read a stream: " + e.getMessage(), e);
		}
	}

	/**
	 * @return the decoded data as a text string (a JavaScript stream's code)
	 */
	public final String readToEnd() throws IOException {
		return ActionWriter.text(encoded ? fileDict.readStreamData(stream) : readRaw());
	}

	/**
	 * @return whether the data of both streams, as held, have the same hash
	 */
	public boolean rawStreamHashesMatch(PdfStream other) {
		try {
			// Both streams are read in full from their offsets; streams count as matching when the
			// hashes are equal.
			return Arrays.hashCode(readRaw()) == Arrays.hashCode(other.readRaw());
		} catch (IOException e) {
			throw new PdfException("Cannot read a stream: " + e.getMessage(), e);
		}
	}

	/**
	 * @return the data as written: compressed when it is new and its filters have FlateDecode
	 */
	private byte[] encodedData() throws IOException {
		byte[] data = readRaw();
		if (encoded || filter == null)
			return data;
		// Runs from the last filter to the first, so the first filter's encoding is applied last
		// and decoding the filters in order undoes it. Example: [FlateDecode, FlateDecode]
		// deflates twice.
		for (int i = filter.size() - 1; i >= 0; i--) {
			if (filter.get(i) == FilterName.FLATE_DECODE)
				data = deflate(data);
		}
		return data;
	}

	private static byte[] deflate(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Each deflate call fills at most the buffer; the loop runs until the compressed data,
		// trailer included, are out.
		while (!deflater.finished())
			out.write(buffer, 0, deflater.deflate(buffer));
		// Frees the deflater's native memory at once rather than waiting for garbage collection.
		deflater.end();
		return out.toByteArray();
	}

	/**
	 * Writes the data of the stream into the stream's output (see {@link #toStream}): by default the data as
	 * held, compressed when new and its filters have FlateDecode.
	 */
	protected void writeStream(XrefEntry ref, PdfDocument2 doc) throws IOException {
		target.write(encodedData());
	}

	/**
	 * Writes data read from {@code source} into the stream's output, encoded by each of the filters (the
	 * last filter's encoder first, so that the filters decode it in their order).
	 *
	 * @param codecs gives the encoder of each filter
	 * @param encoded the source's data are already encoded: they are copied as they are
	 * @return the number of bytes written, which becomes the stream's length
	 */
	protected long writeStreamContents(InputStream source, XrefEntry ref, PdfDocument2 doc, OutputIntentList filters,
			OutputIntentList decodeParms, CodecFactory codecs, boolean encoded) throws IOException {
		// Only the bytes of this call count, even when the output already holds data.
		int start = target.size();
		// Closing the encoder chain below flushes every encoder but leaves the stream's output
		// open.
		OutputStream out = new KeepOpenStream(target);
		if (!encoded && filters != null) {
			// Each encoder wraps the previous one, so the last filter's encoder sees the data
			// first. Example: [ASCIIHexDecode, FlateDecode] deflates, then writes hexadecimal
			// digits.
			for (int i = 0; i < filters.size(); i++) {
				// A missing or short parameter list gives null parameters for the filters it does
				// not reach.
				Object parms = (decodeParms != null && i < decodeParms.size()) ? decodeParms.get(i) : null;
				out = codecs.getEncoder((FilterName) filters.get(i), parms, out);
			}
		}
		source.transferTo(out);
		// Closing makes each encoder write what it still holds, such as the end of a Flate stream.
		out.close();
		long written = target.size() - start;
		length = new PdfNumber2((int) written);
		return written;
	}

	/** Keeps the stream's output open when the encoders on it are closed. */
	private static final class KeepOpenStream extends java.io.FilterOutputStream {
		KeepOpenStream(OutputStream out) {
			super(out);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
		}

		@Override
		public void close() {
		}
	}

	/**
	 * Writes the stream as an object definition (a stream is always an indirect object): its dictionary
	 * with the Length of the data as written, then the data between {@code stream} and {@code endstream}.
	 * The data are made first, by {@link #writeStream}, and encrypted while the document encrypts.
	 */
	@Override
	public void toStream(XrefEntry entry, PdfDocument2 doc) {
		try {
			XrefEntry ref = doc.getReference(this);
			ActionWriter.writeReferenceDefinitionBegin(this, ref, doc);
			// The output exists only while this method runs; writeStream and writeStreamContents
			// write into it.
			target = new ByteArrayOutputStream();
			byte[] data;
			try {
				// The data are made before the dictionary so that Length can hold their final
				// size.
				writeStream(ref, doc);
				data = target.toByteArray();
				// Encryption is keyed by the object number and generation; Length is then the size
				// after encryption.
				if (doc.isEncrypting())
					data = PdfEncryption.getCryptographer((EncryptionDictionary) doc.getEncryption(), CryptFilterType.STREAM,
							ref.getID(), ref.getGeneration()).encrypt(data);
			} finally {
				// Cleared even on failure, so a later call cannot write into stale output.
				target = null;
			}
			IndentingPdfWriter w = doc.getWriter();
			solidifyInitialValues();
			w.print("<< ");
			w.indent();
			w.println();
			ActionWriter.writeName("Length", ref, doc);
			// Length comes from the data as written, not from the length field.
			w.print(data.length + " ");
			w.println();
			writeProperties(ref, doc);
			w.printlnExdent(">> ");
			// the end of line after the keyword belongs to the keyword
			w.print("stream\r\n");
			// Written to the base stream so the bytes go out unchanged.
			w.getBaseStream().write(data);
			// The end of line keeps the data apart from the keyword.
			w.print("\r\nendstream ");
			ActionWriter.writeReferenceDefinitionEnd(this, ref, doc);
		} catch (IOException e) {
			throw new PdfException("Cannot write a stream: " + e.getMessage(), e);
		}
	}
}
