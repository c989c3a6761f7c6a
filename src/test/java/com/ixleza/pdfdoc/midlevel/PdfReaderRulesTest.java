/*
 * Checks the mid-level reading layers from the bottom up: the lexer's tokens and types, the
 * content parser's object stack, stream decoding with a PNG predictor, cross-reference streams, a
 * whole document opened through an incremental update, and date parsing. Each input is built from
 * an ISO-8859-1 string or a deflated byte array, so each character is exactly one byte and an
 * index in the text equals a stream position. The helpers bytes, tokens and parse wrap that input
 * in a ByteArrayImageInputStream and drive PdfLexer or PdfContentParser over it. The tests share
 * no state.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfParseException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.jupiter.api.Test;

/**
 * The rules the reader rests on: tokens, object parsing, cross-reference tables and streams, dates.
 */
class PdfReaderRulesTest {
	/**
	 * ISO-8859-1 maps each char to one byte, which is what lets the tests compare text indexes
	 * with token offsets and stream positions.
	 */
	private static ByteArrayImageInputStream bytes(String s) {
		return new ByteArrayImageInputStream(s.getBytes(StandardCharsets.ISO_8859_1));
	}

	private static List<PdfToken> tokens(String s) throws Exception {
		PdfLexer lexer = new PdfLexer(bytes(s));
		List<PdfToken> list = new ArrayList<PdfToken>();
		// A null token is taken as end of input, so the list holds every token the lexer produced.
		for (PdfToken t = lexer.getToken(); t != null; t = lexer.getToken())
			list.add(t);
		return list;
	}

	@Test
	void lexerSplitsAndClassifiesTokens() throws Exception {
		// The input packs in a comment ended by CR LF, a name with a #20 escape, signed and
		// leading-dot numbers, a literal string with nested parentheses, an escaped parenthesis,
		// the octal escape \101 and \n, a hex string with an inner space, and brace tokens.
		List<PdfToken> t = tokens("%c\r\n<</N#20a [-1 .5 +2.0 (a(b)\\)\\101\\n) <41 42>]{x}>> obj");
		// The expected texts are the lexer's normalised forms: #20 becomes a space in the name,
		// the literal keeps its outer parentheses with escapes resolved, and the hex string loses
		// its inner space.
		String[] texts = { "%c", "<<", "/N a", "[", "-1", ".5", "+2.0", "(a(b))A\n)", "<4142>", "]", "{", "x", "}",
				">>", "obj" };
		TokenType[] types = { TokenType.COMMENT, TokenType.DICT_START, TokenType.NAME, TokenType.ARRAY_START,
				TokenType.NUMBER, TokenType.NUMBER, TokenType.NUMBER, TokenType.STRING, TokenType.BINARY_DATA,
				TokenType.ARRAY_END, TokenType.MACRO_START, TokenType.WORD, TokenType.MACRO_END, TokenType.DICT_END,
				TokenType.WORD };
		assertEquals(texts.length, t.size());
		for (int i = 0; i < texts.length; i++) {
			assertEquals(texts[i], t.get(i).getText(), "token " + i);
			assertEquals(types[i], t.get(i).getTokenType(), "token " + i);
		}
		// The << token starts at offset 4 because %c takes two bytes and the CR LF two more.
		assertEquals(4, t.get(1).getOffset());
		// A minus sign not followed by a digit is classified as a WORD, not a NUMBER.
		assertEquals(TokenType.WORD, tokens("-x").get(0).getTokenType());
		assertEquals("/A\u00e9", tokens("/A#e9").get(0).getText(), "a hex escape above 0x7F is one unsigned byte");
		// An unterminated literal string raises PdfParseException rather than yielding a partial
		// token.
		assertThrows(PdfParseException.class, () -> tokens("(open"));
	}

	@Test
	void literalEndOfInputAddsNothing() {
		StringBuilder sb = new StringBuilder("(ab");
		StringLiteralParser p = new StringLiteralParser(sb);
		// Passing -1 signals end of input; the parser must end done and in error without appending
		// anything to the builder.
		p.addChar(-1);
		assertTrue(p.getIsDone() && p.getIsError());
		assertEquals("(ab", sb.toString());
	}

	@Test
	void lexerFindsHeaderVersionAndStartxref() throws Exception {
		// isPdf tolerates junk before %PDF-, and goToXref leaves the stream at the number that
		// follows startxref, here offset 5.
		PdfLexer lexer = new PdfLexer(bytes("junk%PDF-1.7\n1 0 obj\nnull\nendobj\nstartxref\n5\n%%EOF"));
		assertTrue(lexer.isPdf());
		assertEquals(1.7, lexer.approximateVersion());
		assertTrue(lexer.goToXref());
		assertEquals(5, lexer.getStream().getStreamPosition());
		// With no startxref goToXref returns false, and with no header approximateVersion returns
		// -1.
		assertFalse(new PdfLexer(bytes("%PDF-1.4 no end")).goToXref());
		assertEquals(-1, new PdfLexer(bytes("plain text")).approximateVersion());
	}

	private static PdfContentParser parse(String s) {
		// The first argument is null here; references parsed this way then resolve to null, as
		// parserBuildsObjects checks.
		PdfContentParser parser = new PdfContentParser(null, bytes(s));
		parser.run();
		return parser;
	}

	@Test
	void parserBuildsObjects() {
		// After run the stack depth is 1, holding only the obj ... endobj definition; the trailing
		// 9 is not counted.
		PdfContentParser parser = parse("7 1 obj << /A [1 2.5 (x) <4142> null] /R 5 0 R /Sub << /N /V >> >> endobj 9");
		assertEquals(1, parser.depth());
		PdfIndirectObject def = (PdfIndirectObject) parser.pop();
		assertEquals(7, def.getId());
		assertEquals(1, def.getGeneration());
		PdfDictionary dict = (PdfDictionary) def.getObject(null);
		PdfArray a = (PdfArray) dict.get("A");
		assertEquals(5, a.length());
		// 1 parses as an integer number and 2.5 as a real.
		assertTrue(((PdfNumber) a.get(0)).isInt());
		assertEquals(2.5, ((PdfNumber) a.get(1)).getValue());
		assertEquals("x", ((PdfString) a.get(2)).getValue());
		// The hex string <4142> comes back as a HexUtil holding the raw bytes 0x41 0x42.
		assertArrayEquals(new byte[] { 0x41, 0x42 }, ((HexUtil) a.get(3)).getData());
		assertEquals(ObjectType.NULL, a.get(4).getType());
		// An index past the end gives null rather than throwing.
		assertNull(a.get(5));
		PdfIndirectObject ref = (PdfIndirectObject) dict.get("R");
		assertEquals(5, ref.getId());
		// 5 0 R becomes a PdfIndirectObject that resolves to null when there is no document to
		// look it up in.
		assertNull(ref.getObject(null));
		assertEquals("V", ((PdfName) ((PdfDictionary) dict.get("Sub")).get("N")).getValue());
	}

	@Test
	void parserRejectsBadSyntax() {
		// Each input breaks a different rule: a key without a value, keys that are not names, a
		// stray ] after a reference, and endobj with no open object.
		assertThrows(PdfParseException.class, () -> parse("<< /A >>"));
		assertThrows(PdfParseException.class, () -> parse("<< 1 2 >>"));
		assertThrows(PdfParseException.class, () -> parse("1 0 R ]"));
		assertThrows(PdfParseException.class, () -> parse("endobj"));
		// true and false are compared with hidden (empty) strings, so they are looked up as procedures: none
		PdfContentParser parser = new PdfContentParser(null, bytes("[ true ]"));
		// run returns false and leaves the array's opening mark on the stack.
		assertFalse(parser.run());
		assertEquals(ObjectType.MARK, parser.pop().getType());
	}

	/**
	 * Only the dictionary text is parsed; the stream length comes from the data so readStreamData
	 * knows how many bytes to take, and the start offset is left to the caller.
	 */
	private static PdfDictionary streamDict(String dict, byte[] data) {
		PdfContentParser parser = parse(dict);
		PdfDictionary d = (PdfDictionary) parser.pop();
		d.setStreamLength(data.length);
		return d;
	}

	@Test
	void pngPredictorRows() throws Exception {
		// rows of 2 columns, 1 byte per pixel: None, Sub, Up, Average, Paeth
		byte[] rows = { 0, 10, 20, 1, 5, 5, 2, 1, 1, 3, 4, 4, 4, 2, 3 };
		// Each row is a filter-type byte followed by two data bytes, deflated so that FlateDecode
		// undoes the compression before the predictor runs.
		byte[] data = TestPdfs.deflate(rows);
		// Predictor 15 selects PNG prediction with a filter byte on each row; Columns 2 with the
		// default one colour at 8 bits gives two bytes per row.
		PdfDictionary d = streamDict("<< /Filter [/FlateDecode] /DecodeParms [<< /Predictor 15 /Columns 2 >>] >>", data);
		d.setStreamStart(0);
		// Tracing the rows: None gives 10 20; Sub 5 5 gives 5, then 5 + 5 = 10; Up 1 1 adds the
		// row above to give 6 11.
		byte[] decoded = d.readStreamData(new ByteArrayImageInputStream(data));
		// Average: 7 = 4 + (0 + 6) / 2, 13 = 4 + (7 + 11) / 2; Paeth picks up (7) for (0, 7, 0), up (13) for (9, 13, 7)
		assertArrayEquals(new byte[] { 10, 20, 5, 10, 6, 11, 7, 13, 9, 16 }, decoded);
		PdfDictionary lzw = streamDict("<< /Filter /LZWDecode >>", data);
		// LZWDecode applied to deflated bytes must fail with PdfParseException.
		assertThrows(PdfParseException.class, () -> lzw.readStreamData(new ByteArrayImageInputStream(data)));
	}

	@Test
	void xrefStreamEntries() throws Exception {
		// W [1 2 1], Index [3 3]: free, at offset 0x0102 generation 1, in object stream 9 at index 4
		byte[] raw = { 0, 0, 0, 1, 1, 1, 2, 1, 2, 0, 9, 4 };
		// Each entry is 4 bytes wide: a type byte, a two-byte field and a one-byte field, so the
		// bytes 1 1 2 1 read as type 1, offset 0x0102 = 258, generation 1.
		byte[] data = TestPdfs.deflate(raw);
		String dict = "<< /Type /XRef /W [1 2 1] /Index [3 3] /Size 6 /Prev 77 /Filter /FlateDecode /Length "
				+ data.length + " >>";
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		// A complete indirect object with its stream is written, so the parser reads the
		// dictionary, then the stream keyword, then Length bytes of data.
		file.writeBytes(("1 0 obj " + dict + " stream\n").getBytes(StandardCharsets.ISO_8859_1));
		file.writeBytes(data);
		file.writeBytes("\nendstream endobj".getBytes(StandardCharsets.ISO_8859_1));
		ByteArrayImageInputStream in = new ByteArrayImageInputStream(file.toByteArray());
		PdfContentParser parser = new PdfContentParser(null, in);
		assertTrue(parser.run());
		PdfDictionary d = (PdfDictionary) ((PdfIndirectObject) parser.pop()).getObject(null);
		assertEquals(ObjectType.STREAM, d.getType());
		// createFrom decodes the stream and builds both a cross-reference table and a trailer from
		// it.
		XrefStream xs = XrefStream.createFrom(d, in, true);
		XrefTable t = xs.getMLPdfXrefTable();
		assertTrue(t.fromXrefStream());
		// Index [3 3] numbers the three entries 3, 4 and 5; get takes an object id and a
		// generation.
		assertTrue(t.get(3, 0).getIsFree());
		assertEquals(0x0102, t.get(4, 1).getOffset());
		// An in-use entry has a stream id of -1, meaning it is not stored in an object stream.
		assertEquals(-1, t.get(4, 1).getStreamID());
		assertEquals(9, t.get(5, 0).getStreamID());
		// Object 2 lies outside the index range, so it has no entry.
		assertNull(t.get(2, 0));
		assertEquals(77, xs.getMLPdfTrailer().getPrev());
	}

	@Test
	void incrementalUpdateReadsNewestSection() throws Exception {
		// The first revision ends with a cross-reference stream as object 3, and its offset
		// becomes the Prev of the update.
		TestPdfs pdf = new TestPdfs("1.5").object(1, "<< /Type /Catalog >>").object(2, "<< /Title (Old) >>");
		pdf.finishWithXrefStream(2, "/Root 1 0 R /Info 2 0 R");
		long firstXref = pdf.offsetOf(3);
		// the update: object 2 again, and a section (object 4) with only objects 2 and 4
		long obj2 = pdf.position();
		pdf.text("2 0 obj << /Title (New) >> endobj\n");
		long xref = pdf.position();
		// Each 5-byte row is type 1, a two-byte big-endian offset and a two-byte generation 0.
		// Offsets are split with >> 8 and a byte cast, so they must stay below 65536.
		byte[] data = TestPdfs.deflate(new byte[] { 1, (byte) (obj2 >> 8), (byte) obj2, 0, 0,
				1, (byte) (xref >> 8), (byte) xref, 0, 0 });
		// Index [2 1 4 1] assigns the two rows to objects 2 and 4, and Prev links back to the
		// first section.
		pdf.stream(4, "<< /Type /XRef /Size 5 /W [1 2 2] /Index [2 1 4 1] /Root 1 0 R /Info 2 0 R /Prev " + firstXref
				+ " /Filter /FlateDecode /Length " + data.length + " >>", data);
		byte[] bytes = pdf.text("startxref\n" + xref + "\n%%EOF\n").bytes();
		PdfDocument doc = new PdfDocument(new ByteArrayImageInputStream(bytes), null);
		// The title comes from the newer object 2, so the newest section wins; getNext on the
		// table reaches the earlier section.
		assertEquals("New", doc.getTrailer().getInfo().getTitle());
		assertEquals(firstXref, doc.getXrefTable().getNext().getOriginalStreamOffset());
		// getObject checks the requested class: the catalog is a dictionary, so asking for an
		// array yields null.
		assertNotNull(doc.getObject(1, 0, PdfDictionary.class));
		assertNull(doc.getObject(1, 0, PdfArray.class));
		// a cross-reference stream in a file whose header says 1.4 is not read
		bytes[7] = '4';
		assertThrows(PdfParseException.class, () -> new PdfDocument(new ByteArrayImageInputStream(bytes), null));
		// startxref points at a number where no object can be read
		TestPdfs bad = new TestPdfs("1.5").object(1, "<< >>");
		long at = bad.position();
		// at is the offset of the bare 7, so startxref points at a number with no obj after it.
		byte[] noXref = bad.text("7\nstartxref\n" + at + "\n%%EOF\n").bytes();
		assertThrows(PdfParseException.class, () -> new PdfDocument(new ByteArrayImageInputStream(noXref), null));
	}

	@Test
	void dates() {
		DateTimeZone local = DateTimeZone.getDefault();
		// D:2023 has no zone, so the default zone is used, and month, day and time take their
		// first values.
		assertEquals(new DateTime(2023, 1, 1, 0, 0, 0, local), DocumentInformation.date("D:2023"));
		// The suffix -05'30' is read as an hours and minutes offset from UTC.
		assertEquals(new DateTime(2023, 7, 9, 8, 0, 0, DateTimeZone.forOffsetHoursMinutes(-5, 30)),
				DocumentInformation.date("D:2023070908-05'30'"));
		// Month 13 and text not in the D: form both give null instead of throwing.
		assertNull(DocumentInformation.date("D:20231301"));
		assertNull(DocumentInformation.date("yesterday"));
	}
}
