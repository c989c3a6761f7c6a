package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.pdfdoc.internals.ReflectiveMethod;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The procedures of the PDF object syntax that the {@link PdfContentParser} runs for its keywords: they build
 * dictionaries, arrays, references and object definitions on the parser's stack and step over stream data.
 */
@AtalaInternal
public class PdfEnvironment {
	private static PdfProcSet procs;

	/**
	 * @return the shared table of the syntax's procedures
	 */
	public static synchronized PdfProcSet getProcs() {
		if (procs == null) {
			PdfEnvironment env = new PdfEnvironment();
			PdfProcSet set = new PdfProcSet();
			set.put("obj", env.procedure("objBegin", false));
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

	private PdfProcedure procedure(String method, boolean terminal) {
		return new PdfProcedure(new ReflectiveMethod(this, method, PdfContentParser.class), terminal);
	}

	private static int popInt(PdfContentParser parser) {
		PdfNumber n = (PdfNumber) parser.popAs(ObjectType.NUMBER);
		if (!n.isInt())
			throw new PdfParseException("Object number or generation is not an integer: " + n);
		return n.getIValue();
	}

	/** {@code id gen obj}: begins an object definition. */
	public void objBegin(PdfContentParser parser) {
		int generation = popInt(parser);
		int id = popInt(parser);
		parser.push(new PdfIndirectObject(id, generation));
	}

	/** {@code endobj}: the object on the stack becomes the definition's object. */
	public void objEnd(PdfContentParser parser) {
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
		parser.push(new PdfIndirectObject(id, generation, parser.getDocument()));
	}

	public void dictBegin(PdfContentParser parser) {
		parser.push(new PdfMark(MarkType.DICTIONARY));
	}

	public void dictEnd(PdfContentParser parser) {
		PdfObject[] objs = parser.popThroughMark(MarkType.DICTIONARY);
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
	 * An object stream (Type ObjStm) is replaced by a {@link PdfObjectStream}.
	 */
	public void streamBegin(PdfContentParser parser) {
		PdfObject top = parser.index(0);
		if (!(top instanceof PdfDictionary))
			throw new PdfParseException("stream without a dictionary, found " + top);
		PdfDictionary dict = (PdfDictionary) top;
		ImageInputStream input = parser.getScanner().getStream();
		try {
			int c = input.read();
			if (c == '\r')
				c = input.read();
			if (c != '\n' && c >= 0)
				input.seek(input.getStreamPosition() - 1);
			long start = input.getStreamPosition();

			PdfObject length = dict.get("Length");
			if (length instanceof PdfIndirectObject)
				length = ((PdfIndirectObject) length).getObject(null);
			if (!(length instanceof PdfNumber))
				throw new PdfParseException("Stream without a Length");
			long len = ((PdfNumber) length).getIValue();

			dict.setIsStream(true);
			dict.setStreamStart(start);
			dict.setStreamLength(len);
			input.seek(start + len);
		} catch (IOException e) {
			throw new PdfParseException("Cannot read stream: " + e.getMessage());
		}
		PdfObject type = dict.get("Type");
		if ((type instanceof PdfName) && ((PdfName) type).getValue().equals("ObjStm")) {
			parser.pop();
			parser.push(new PdfObjectStream(dict, input));
		}
	}

	/** {@code endstream}: nothing left to do. */
	public void streamEnd(PdfContentParser parser) {
	}
}
