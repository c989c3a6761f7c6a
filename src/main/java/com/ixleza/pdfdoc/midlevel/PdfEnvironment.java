package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.internals.ReflectiveMethod;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ReparationMechanism;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

/**
 * The procedures of the PDF object syntax that the {@link PdfContentParser} runs for its keywords: they build
 * dictionaries, arrays, references and object definitions on the parser's stack and step over stream data.
 */
@AtalaInternal
public class PdfEnvironment {
	/**
	 * Built on the first getProcs call and shared afterwards; it stays null until then.
	 */
	private static PdfProcSet procs;

	/**
	 * @return the shared table of the syntax's procedures
	 */
	public static synchronized PdfProcSet getProcs() {
		// The check runs under the class lock, so concurrent first calls build one table, and
		// every entry is bound to the same PdfEnvironment instance.
		if (procs == null) {
			PdfEnvironment env = new PdfEnvironment();
			PdfProcSet set = new PdfProcSet();
			set.put("obj", env.procedure("objBegin", false));
			// endobj is the only procedure created with terminal set to true.
			set.put("endobj", env.procedure("objEnd", true));
			set.put("R", env.procedure("reference", false));
			set.put("<<", env.procedure("dictBegin", false));
			set.put(">>", env.procedure("dictEnd", false));
			set.put("[", env.procedure("arrayBegin", false));
			set.put("]", env.procedure("arrayEnd", false));
			set.put("null", env.procedure("nullObject", false));
			set.put("stream", env.procedure("streamBegin", false));
			set.put("endstream", env.procedure("streamEnd", false));
			procs = set;
		}
		return procs;
	}

	/**
	 * The method is named by a string, so renaming any of the procedures below means changing the
	 * matching string in getProcs as well.
	 */
	private PdfProcedure procedure(String method, boolean terminal) {
		return new PdfProcedure(new ReflectiveMethod(this, method, PdfContentParser.class), terminal);
	}

	/**
	 * Pops the top operand as a number and rejects a non-integer one, such as 1.5 given as an
	 * object number.
	 */
	private static int popInt(PdfContentParser parser) {
		PdfNumber n = (PdfNumber) parser.popAs(ObjectType.NUMBER);
		if (!n.isInt())
			throw new PdfParseException("Object number or generation is not an integer: " + n);
		return n.getIValue();
	}

	/** {@code id gen obj}: begins an object definition. */
	public void objBegin(PdfContentParser parser) {
		// Operands come off in reverse order: for "12 0 obj" the generation 0 is popped first,
		// then the id 12.
		int generation = popInt(parser);
		int id = popInt(parser);
		parser.push(new PdfIndirectObject(id, generation));
	}

	/** {@code endobj}: the object on the stack becomes the definition's object. */
	public void objEnd(PdfContentParser parser) {
		// The value sits above its definition: after "5 0 obj << >>" the stack holds the
		// definition, then the dictionary.
		PdfObject value = parser.pop();
		PdfObject def = parser.pop();
		if (def.getType() != ObjectType.OBJECT_DEF)
			throw new PdfParseException("endobj without obj, found " + def);
		((PdfIndirectObject) def).setObject(value);
		parser.push(def);
	}

	/** {@code id gen R}: a reference to an object of the parser's document. */
	public void reference(PdfContentParser parser) {
		int generation = popInt(parser);
		int id = popInt(parser);
		// Unlike an object definition, a reference carries the parser's document, which can be
		// null.
		parser.push(new PdfIndirectObject(id, generation, parser.getDocument()));
	}

	public void dictBegin(PdfContentParser parser) {
		parser.push(new PdfMark(MarkType.DICTIONARY));
	}

	public void dictEnd(PdfContentParser parser) {
		PdfObject[] objs = parser.popThroughMark(MarkType.DICTIONARY);
		// Keys and values alternate, so an odd count such as 3 would leave a key with no value.
		if ((objs.length & 1) != 0)
			throw new PdfParseException("Dictionary with an odd number of items");
		PdfDictionary dict = new PdfDictionary();
		for (int i = 0; i < objs.length; i += 2) {
			if (objs[i].getType() != ObjectType.NAME)
				throw new PdfParseException("Dictionary key is not a name: " + objs[i]);
			dict.put((PdfName) objs[i], objs[i + 1]);
		}
		parser.push(dict);
	}

	public void arrayBegin(PdfContentParser parser) {
		parser.push(new PdfMark(MarkType.ARRAY));
	}

	public void arrayEnd(PdfContentParser parser) {
		parser.push(new PdfArray(parser.popThroughMark(MarkType.ARRAY)));
	}

	public void nullObject(PdfContentParser parser) {
		parser.push(new PdfNull());
	}

	/**
	 * {@code stream}: the dictionary on the stack gets the position of the data (after the end of line
	 * that follows the keyword) and its Length, which may be a reference; the parser goes on after the data.
	 * An object stream (Type ObjStm) is replaced by a {@link PdfObjectStream}. In a document read with repair
	 * options, a Length that is missing or not followed by {@code endstream} is a problem whose repair sets
	 * the Length to the data's measured length; the Length is read again after it.
	 */
	public void streamBegin(PdfContentParser parser) {
		// The dictionary is only peeked here; it stays on the stack and is replaced only for an
		// object stream.
		PdfObject top = parser.index(0);
		if (!(top instanceof PdfDictionary))
			throw new PdfParseException("stream without a dictionary, found " + top);
		PdfDictionary dict = (PdfDictionary) top;
		ImageInputStream input = parser.getScanner().getStream();
		try {
			// Skips a single end of line after the keyword: CR LF, LF, or a lone CR. Any other
			// byte is put back so that it becomes the first data byte. At end of input nothing is
			// put back.
			int c = input.read();
			if (c == '\r')
				c = input.read();
			if (c != '\n' && c >= 0)
				input.seek(input.getStreamPosition() - 1);
			long start = input.getStreamPosition();

			PdfObject length = dict.get("Length");
			if (length instanceof PdfIndirectObject)
				length = ((PdfIndirectObject) length).getObject(null);
			RepairContext2 context = (parser.getDocument() == null) ? null : parser.getDocument().getRepairContext();
			// Without a repair context the Length is taken as given. With one, a missing or
			// non-number Length and a Length not followed by endstream both go to repair, and a
			// missing Length is reported as 0.
			if (context != null && (!(length instanceof PdfNumber)
					|| !endstreamAt(parser.getScanner(), start + ((PdfNumber) length).getIValue()))) {
				repairLength(parser, context, dict, start, (length instanceof PdfNumber) ? ((PdfNumber) length).getIValue() : 0);
				// Read again because the repair may have written a new Length. A failed repair has
				// already thrown.
				length = dict.get("Length");
			}
			if (!(length instanceof PdfNumber))
				throw new PdfParseException("Stream without a Length");
			long len = ((PdfNumber) length).getIValue();

			dict.setIsStream(true);
			dict.setStreamStart(start);
			dict.setStreamLength(len);
			// Leaves the input just past the data, so the next token read is expected to be
			// endstream.
			input.seek(start + len);
		} catch (IOException e) {
			throw new PdfParseException("Cannot read stream: " + e.getMessage());
		}
		PdfObject type = dict.get("Type");
		if ((type instanceof PdfName) && ((PdfName) type).getValue().equals("ObjStm")) {
			// Removes the dictionary that was peeked at the start and puts the object stream in
			// its place.
			parser.pop();
			parser.push(new PdfObjectStream(dict, input));
		}
	}

	/**
	 * Leaves the scanner after the token that was read, so callers must seek afterwards.
	 */
	private static boolean endstreamAt(PdfLexer scanner, long position) throws IOException {
		scanner.seekTo(position);
		PdfToken tk = scanner.getToken();
		return tk != null && tk.getText().equals("endstream");
	}

	private void repairLength(PdfContentParser parser, RepairContext2 context, PdfDictionary dict, long start, long len)
			throws IOException {
		// Only the measured length is used here; whether endstream was found is discarded.
		long measured = findStreamLength(parser.getScanner(), start, len, new AtomicReference<Boolean>(false));
		// A missing Length is filled in, while a present but wrong one is replaced; both get the
		// measured value.
		ReparationMechanism<PdfDocument, RepairContext2> repair = (dict.get("Length") == null)
				? new EntryFillReparation(this, dict, measured)
				: new DictionaryEntryRepair(this, dict, measured);
		StructureProblem problem = new StructureProblem(parser.getDocument(), "InvalidStreamLength",
				"The stream's Length " + len + " is not the length of its data, " + measured,
				PdfRepairConsequences.minor("The Length is set to the length of the data up to endstream"), context,
				repair);
		// A repair that is declined ends parsing with the same message the problem carries.
		if (!context.repair(dict, problem))
			throw new PdfParseException("The stream's Length " + len + " is not the length of its data, " + measured);
	}

	/**
	 * Measures a stream's data: from its start up to the end of line before the next {@code endstream} (or,
	 * when there is none, before the next {@code endobj}), where the scanner is left.
	 *
	 * @param len the Length that the dictionary gives, returned when neither keyword follows
	 * @param foundEndToken set to whether {@code endstream} was found
	 */
	public static long findStreamLength(PdfLexer scanner, long streamData, long len,
			AtomicReference<Boolean> foundEndToken) throws IOException {
		ImageInputStream input = scanner.getStream();
		// The first occurrence after the data start counts, including one inside the data bytes
		// themselves.
		long end = find(input, streamData, "endstream");
		foundEndToken.set(end >= 0);
		if (end < 0)
			end = find(input, streamData, "endobj");
		// With neither keyword present, the input goes back to the data start and the declared
		// length is returned unchanged.
		if (end < 0) {
			input.seek(streamData);
			return len;
		}
		long dataEnd = end;
		// Drops one LF and then one CR before the keyword. Example: data starting at 100 with
		// "\r\nendstream" at 108 gives 110 - 2 - 100 = 8.
		if (dataEnd > streamData && byteAt(input, dataEnd - 1) == '\n')
			dataEnd--;
		if (dataEnd > streamData && byteAt(input, dataEnd - 1) == '\r')
			dataEnd--;
		// byteAt moved the input, so it is set back to the keyword's first byte.
		input.seek(end);
		return dataEnd - streamData;
	}

	/**
	 * Returns the offset of the keyword's first byte, or -1 if it is absent. After a mismatch, the
	 * match restarts at 1 only when the current byte equals the keyword's first character.
	 */
	private static long find(ImageInputStream input, long from, String keyword) throws IOException {
		input.seek(from);
		int matched = 0;
		int c;
		while ((c = input.read()) >= 0) {
			if (c == keyword.charAt(matched)) {
				if (++matched == keyword.length())
					return input.getStreamPosition() - matched;
			} else {
				matched = (c == keyword.charAt(0)) ? 1 : 0;
			}
		}
		return -1;
	}

	/**
	 * Moves the input to the given position as a side effect.
	 */
	private static int byteAt(ImageInputStream input, long position) throws IOException {
		input.seek(position);
		return input.read();
	}

	/** {@code endstream}: nothing left to do. */
	public void streamEnd(PdfContentParser parser) {
	}
}
