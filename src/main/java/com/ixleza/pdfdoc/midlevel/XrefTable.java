package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

/**
 * One cross-reference section of a file; the sections of older updates are linked through next.
 */
@AtalaInternal
public class XrefTable {
	private final HashMap<Integer, XrefEntry> entries = new HashMap<Integer, XrefEntry>();
	private XrefTable next;
	private boolean fromXrefStream;
	/**
	 * Kept for the caller; nothing in this class reads the value.
	 */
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
		// The xref keyword is optional; without it, the first token is taken as the header of a
		// subsection.
		if (tk != null && tk.getText().equals("xref"))
			tk = lexer.getToken();
		while (tk != null && !tk.getText().equals("trailer")) {
			int first = number(tk);
			int count = number(lexer.getToken());
			for (int id = first; id < first + count; id++) {
				// The offset is parsed as a long so that files larger than 2 GB can be read.
				long entryOffset = Long.parseLong(numberToken(lexer.getToken()).getText());
				int generation = number(lexer.getToken());
				PdfToken kind = lexer.getToken();
				XrefEntry entry = new XrefEntry(id, entryOffset, generation);
				if (kind != null && kind.getText().equals("f"))
					entry.setIsFree(true);
				else if (kind == null || !kind.getText().equals("n"))
					throw new PdfParseException("Bad xref entry type for object " + id + ": " + kind);
				// When a section lists an object twice, the first entry is kept.
				if (!entries.containsKey(id))
					entries.put(id, entry);
			}
			tk = lexer.getToken();
		}
		// A null token means the input ended before the trailer keyword.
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

	/**
	 * Adds a new entry with the next free object number of this section and the older ones; the first entry
	 * of a new file, object 0, is the head of the free list.
	 */
	public final XrefEntry add() {
		int id = highestId() + 1;
		// Object 0 is the head of the free list, with generation 65535. Every other new entry is
		// in use, with generation 0.
		XrefEntry entry = new XrefEntry(id, 0, (id == 0) ? 65535 : 0);
		entry.setIsFree(id == 0);
		entries.put(id, entry);
		return entry;
	}

	private int highestId() {
		// Returns -1 when this section and all older ones are empty, so the first add() gives
		// object 0.
		int max = (next != null) ? next.highestId() : -1;
		for (int id : entries.keySet())
			max = Math.max(max, id);
		return max;
	}

	/** Removes object 0, the head of the free list, from this section. */
	public final void removeRootLink() {
		entries.remove(0);
	}

	/**
	 * @return the entries of this section, by object number
	 */
	final List<XrefEntry> sortedEntries() {
		List<XrefEntry> list = new ArrayList<XrefEntry>(entries.values());
		list.sort(Comparator.comparingInt(XrefEntry::getID));
		return list;
	}

	/**
	 * Writes this section as a cross-reference table: {@code xref}, then for each run of consecutive object
	 * numbers its first number and count and a 20-byte line per entry; the document's xref offset is set to
	 * where it begins.
	 */
	public void toStream(XrefEntry entry, PdfDocument2 doc) throws IOException {
		IndentingPdfWriter w = doc.getWriter();
		doc.setXrefOffset(w.getBaseStream().getStreamPosition());
		w.print("xref ");
		w.println();
		List<XrefEntry> list = sortedEntries();
		for (int i = 0; i < list.size();) {
			int j = i;
			while (j + 1 < list.size() && list.get(j + 1).getID() == list.get(j).getID() + 1)
				j++;
			w.print(list.get(i).getID() + " " + (j - i + 1) + " ");
			w.println();
			for (int k = i; k <= j; k++) {
				XrefEntry e = list.get(k);
				// each entry is exactly 20 bytes, its two-byte end of line included
				w.print(String.format("%010d %05d %c\r\n", e.getIsFree() ? 0 : e.getOffset(), e.getGeneration(),
						e.getIsFree() ? 'f' : 'n'));
			}
			i = j + 1;
		}
	}

	public final void add(XrefEntry entry) {
		// Replaces any entry this section already holds for the same object number.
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
		// A free entry is returned whatever generation is asked for. A live entry in this section
		// hides older sections even when its generation differs.
		if (entry.getGeneration() == generation || entry.getIsFree())
			return entry;
		return null;
	}

	/**
	 * @return the number of objects: the highest object number of this section and the older ones, plus one
	 */
	public final int getCount() {
		// The result is 0 when no section has entries.
		return highestId() + 1;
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
