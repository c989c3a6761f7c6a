package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;

import javax.imageio.stream.ImageInputStream;

/**
 * One cross-reference section of a file; the sections of older updates are linked through next.
 */
@AtalaInternal
public class XrefTable {
	private final HashMap<Integer, XrefEntry> entries = new HashMap<Integer, XrefEntry>();
	private XrefTable next;
	private boolean fromXrefStream;
	private long originalStreamOffset;

	public XrefTable() {
	}

	/**
	 * Reads a classic cross-reference table ({@code xref}, then subsections of {@code first count} and
	 * {@code offset generation n|f} lines) at the offset; the stream is left after the {@code trailer} keyword.
	 */
	public XrefTable(long offset, ImageInputStream input) throws IOException {
		PdfLexer lexer = new PdfLexer(input);
		lexer.seekTo(offset);
		PdfToken tk = lexer.getToken();
		if (tk != null && tk.getText().equals("xref"))
			tk = lexer.getToken();
		while (tk != null && !tk.getText().equals("trailer")) {
			int first = number(tk);
			int count = number(lexer.getToken());
			for (int id = first; id < first + count; id++) {
				long entryOffset = Long.parseLong(numberToken(lexer.getToken()).getText());
				int generation = number(lexer.getToken());
				PdfToken kind = lexer.getToken();
				XrefEntry entry = new XrefEntry(id, entryOffset, generation);
				if (kind != null && kind.getText().equals("f"))
					entry.setIsFree(true);
				else if (kind == null || !kind.getText().equals("n"))
					throw new PdfParseException("Bad xref entry type for object " + id + ": " + kind);
				if (!entries.containsKey(id))
					entries.put(id, entry);
			}
			tk = lexer.getToken();
		}
		if (tk == null)
			throw new PdfParseException("No trailer after the xref table at " + offset);
	}

	private static PdfToken numberToken(PdfToken tk) {
		if (tk == null || tk.getTokenType() != TokenType.NUMBER)
			throw new PdfParseException("Number expected in xref table, found " + tk);
		return tk;
	}

	private static int number(PdfToken tk) {
		return Integer.parseInt(numberToken(tk).getText());
	}

	public final void add(XrefEntry entry) {
		entries.put(entry.getID(), entry);
	}

	/**
	 * @return the entry of this section or, when this section has none for the object, of an older one;
	 *         null when the newest entry for the object is of another generation
	 */
	public final XrefEntry get(int id, int generation) {
		XrefEntry entry = entries.get(id);
		if (entry == null)
			return (next != null) ? next.get(id, generation) : null;
		if (entry.getGeneration() == generation || entry.getIsFree())
			return entry;
		return null;
	}

	/**
	 * @return the number of entries of this section
	 */
	public final int getCount() {
		return entries.size();
	}

	public final XrefTable getNext() {
		return next;
	}

	public final void setNext(XrefTable next) {
		this.next = next;
	}

	public final boolean fromXrefStream() {
		return fromXrefStream;
	}

	public final void setFromXrefStream(boolean fromXrefStream) {
		this.fromXrefStream = fromXrefStream;
	}

	public final long getOriginalStreamOffset() {
		return originalStreamOffset;
	}

	public final void setOriginalStreamOffset(long originalStreamOffset) {
		this.originalStreamOffset = originalStreamOffset;
	}
}
