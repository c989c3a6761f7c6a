/*
 * Runs a stack-based interpreter over PDF tokens and loads indirect objects through their
 * cross-reference entries. run takes tokens from the lexer and turns each into an object. It
 * either pushes the object on the operand stack or executes it as a procedure, and procedures work
 * the stack through pop, popAs, index, dup, exch and the mark methods. load and loadFromSpecific
 * find an object inside an object stream or parse it with a nested parser at its file offset, then
 * decrypt it, cache it on the xref entry and restore the stream position. Resource lookups ask a
 * given provider first and then the current page.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class PdfContentParser {
	/**
	 * Shared with nested parsers and with the lexers built in the load methods, so its position is
	 * saved and restored around each load.
	 */
	ImageInputStream stream;
	/**
	 * Operand stack whose last element is the top, the one index(0) returns.
	 */
	private ArrayList<PdfObject> stack;
	/**
	 * Nesting count kept by execProcBegin and execProcEnd; while it is positive, run pushes named
	 * procedures instead of executing them.
	 */
	int execProcDepth;
	PdfLexer _scanner;
	PdfProcSet _procs = PdfEnvironment.getProcs();
	PdfDocument _document = null;
	PdfPage _page = null;
	/**
	 * Set by setIsTerminal while a procedure executes so that run returns true after that
	 * procedure; run clears it when it sees it.
	 */
	boolean _terminal = false;

	public PdfContentParser(PdfDocument doc, ImageInputStream stream) {
		_document = doc;
		stack = new ArrayList<PdfObject>();
		execProcDepth = 0;
		this.stream = stream;
		_scanner = new PdfLexer(stream);
	}

	/** A parser that reads through the given lexer (of a subclass). */
	protected PdfContentParser(PdfDocument doc, PdfLexer scanner) {
		// The delegated constructor builds a default lexer, which is then replaced, so tokens come
		// from the given lexer while the load methods still use its stream.
		this(doc, scanner.getStream());
		_scanner = scanner;
	}

	/**
	 * Returns true when a procedure ends the run, either by being terminal or by calling
	 * setIsTerminal, and false when tokens run out or reading throws an IOException.
	 */
	public final boolean run() {
		try {
			while (true) {
				PdfToken pt = this._scanner.getToken();
				if (pt == null)
					break;
				if (pt.getTokenType() == TokenType.COMMENT)
					continue;
				PdfObject obj = this.getObjectFromToken(pt);
				// Subclasses can override propagateError to go on past a token that yields no
				// object; the default stops the run with false.
				if ((obj == null) && propagateError()) {
					return false;
				}
				if (obj.getType() == ObjectType.PROCEDURE) {
					PdfProcedure pp = (PdfProcedure) obj;
					// Inside an executed procedure, procedures that came from named tokens are
					// deferred onto the stack, while one with empty token text still runs at once.
					if (this.inExecProc() && !pt.getText().equals(""))
						push(obj);
					else
						pp.execute(this);
					if (pp.isTerminal())
						return true;
					// The flag is reset before returning so that the next call to run starts
					// clear.
					if (_terminal) {
						_terminal = false;
						return true;
					}
				} else {
					push(obj);
				}
			}
		} catch (IOException e) {
			return false;
		}
		return false;
	}

	protected boolean propagateError() {
		return true;
	}

	protected final PdfObject getObjectFromToken(PdfToken pt) {
		return PdfObject.fromToken(pt, this._procs);
	}

	public final void setIsTerminal() {
		_terminal = true;
	}

	public int depth() {
		return stack.size();
	}

	public final PdfObject pop() {
		int n = this.depth();
		// An empty stack raises a parse error rather than an index exception from the list.
		if (n == 0)
			throw new PdfParseException(strings[18]);
		return stack.remove(n - 1);
	}

	public final PdfObject popAs(ObjectType desiredType) {
		// The top is checked before it is removed, so a type mismatch throws and leaves the stack
		// unchanged.
		PdfObject obj = this.index(0);
		if (obj.getType() != desiredType)
			throw new PdfException(strings[0]
					+ desiredType.toString() + strings[1]
					+ obj.getType().toString());
		return this.pop();
	}

	public final void push(PdfObject obj) {
		stack.add(obj);
	}

	public PdfObject index(int n) {
		int size = this.depth();
		if (n >= size)
			throw new PdfParseException(strings[2]);
		// Counts from the top: with a, b, c pushed in that order, index(0) is c and index(2) is a,
		// and any n at or above the depth throws.
		return stack.get(size - n - 1);
	}

	public final void dup() {
		// The same object reference is pushed again, not a copy.
		PdfObject obj = this.index(0);
		this.push(obj);
	}

	public final void exch() {
		int n = this.depth();
		if (n < 2)
			throw new PdfParseException(strings[16]);
		// With a then b pushed (b on top), the stack ends as b then a, so a is on top.
		PdfObject top = this.pop();
		PdfObject below = this.pop();
		this.push(top);
		this.push(below);
	}

	public final int countToMark(MarkType desiredMarkType) {
		int n = depth();
		for (int i = 0; i < n; ++i) {
			// Scans from the top down and returns how many objects lie above the nearest mark of
			// the wanted type, skipping marks of other types; for mark, x, y this gives 2, and -1
			// means no such mark.
			PdfObject item = stack.get(n - i - 1);
			if (item.getType() == ObjectType.MARK) {
				PdfMark mark = (PdfMark) item;
				if (mark.getMarkType() == desiredMarkType) {
					return i;
				}
			}
		}
		return -1;
	}

	public final PdfObject[] popThroughMark(MarkType desiredMarkType) {
		int n = this.countToMark(desiredMarkType);
		if (n < 0)
			throw new PdfParseException(strings[17] + desiredMarkType.toString());

		// Fills the array from its end so that objects come out in push order: for mark, x, y the
		// result is [x, y].
		PdfObject[] objs = new PdfObject[n];
		for (int i = n - 1; i >= 0; --i)
			objs[i] = this.pop();
		// Removes the mark itself, which is not part of the result.
		this.pop();
		return objs;
	}

	public final void execProcBegin() {
		++execProcDepth;
	}

	public final void execProcEnd() {
		--execProcDepth;
		// More ends than begins are an error, and the count has already dropped below zero when
		// this throws.
		if (execProcDepth < 0)
			throw new PdfParseException(strings[15]);
	}

	public final boolean inExecProc() {
		return (execProcDepth > 0);
	}

	public PdfObject loadFromSpecific(XrefEntry e, boolean cacheResult)
			throws IOException {
		// Unlike load, a missing or free entry is an argument error here rather than a null
		// result.
		if ((e == null) || e.getIsFree())
			throw new IllegalArgumentException(strings[8]);

		PdfObject result = null;

		long pos = this.stream.getStreamPosition();
		// An object already cached on the entry is returned without reading the stream.
		if (e.getObj() != null)
			return e.getObj();

		PdfLexer lexer = new PdfLexer(this.stream);
		try {
			// A stream ID other than -1 means the object is stored inside an object stream,
			// fetched with generation 0; otherwise the object sits at its own file offset.
			if (e.getStreamID() != -1) {
				PdfObjectStream stream = (PdfObjectStream) _document.getObject(e
						.getStreamID(), 0, PdfObjectStream.class);
				result = stream.getObjectById(e.getID(), _document);
			} else {
				// A fresh parser with an empty stack runs from the entry offset, and the object
				// left on top of its stack must be the object definition.
				PdfContentParser parser = new PdfContentParser(_document, this.stream);
				lexer.seekTo(e.getOffset());
				try {
					parser.run();
					result = parser.pop();
				} catch (Exception ex) {
					throw new PdfParseException(strings[7]);
				}
				if (result.getType() != ObjectType.OBJECT_DEF)
					throw new PdfException(strings[4] + result
							+ strings[6] + e.getID()
							+ strings[3]);
				PdfIndirectObject obj = (PdfIndirectObject) result;
				// Rejects an offset that leads to a different object than the entry names.
				if (obj.getId() != e.getID())
					throw new PdfParseException(String.format(strings[5], e.getID(),
							obj.getId()));
				// Decryption uses the entry's ID and generation and happens only on this path, not
				// for objects taken from object streams.
				obj.setObject(_document.decrypt(obj.getObject(null), e.getID(), e.getGeneration()));
			}
			// The entry keeps the inner object rather than the definition wrapper, so later calls
			// return it directly.
			e.setObj(((PdfIndirectObject) result).getObject(null));
		} finally {
			// Restores the position saved before loading even when parsing throws, so the caller's
			// reading resumes where it was.
			lexer.seekTo(pos);
		}
		return e.getObj();
	}

	/**
	 * Looks the entry up by ID and generation and returns null when it is absent or free;
	 * otherwise it follows the same steps as loadFromSpecific and decrypts with the requested
	 * generation.
	 */
	public final PdfObject load(int objectID, int generation, boolean caching)
			throws IOException {
		PdfObject result = null;
		long pos = stream.getStreamPosition();

		XrefEntry e = _document.getXrefTable().get(objectID, generation);
		if ((e == null) || e.getIsFree())
			return null;
		if (e.getObj() != null)
			return e.getObj();

		PdfLexer lexer = new PdfLexer(this.stream);
		try {
			if (e.getStreamID() != -1) {
				PdfObjectStream stream = (PdfObjectStream) _document.getObject(e
						.getStreamID(), 0, PdfObjectStream.class);
				result = stream.getObjectById(objectID, _document);
			} else {
				PdfContentParser parser = new PdfContentParser(_document, this.stream);
				lexer.seekTo(e.getOffset());
				try {
					parser.run();
					result = parser.pop();
				} catch (Exception ex) {
					throw new PdfParseException(strings[14] + ex.getMessage());
				}
				if (result.getType() != ObjectType.OBJECT_DEF)
					throw new PdfException(strings[10] + result
							+ strings[13] + objectID
							+ strings[11]);
				PdfIndirectObject obj = (PdfIndirectObject) result;
				if (obj.getId() != e.getID())
					throw new PdfParseException(strings[12] + e.getID()
							+ strings[9] + obj.getId()
							+ "");
				obj.setObject(_document.decrypt(obj.getObject(null), objectID, generation));
			}
			e.setObj(((PdfIndirectObject) result).getObject(null));
		} finally {
			lexer.seekTo(pos);
		}
		return e.getObj();
	}

	public PdfLexer getScanner() {
		return _scanner;
	}

	public PdfProcSet getProcs() {
		return _procs;
	}

	public final void setProcs(PdfProcSet value) {
		_procs = value;
	}

	public final PdfPage getPage() {
		return _page;
	}

	public final void setPage(PdfPage value) {
		_page = value;
	}

	public final PdfDocument getDocument() {
		return _document;
	}

	public final void setDocument(PdfDocument value) {
		_document = value;
	}

	/**
	 * Asks the provider first and falls back to the current page only when the provider is null or
	 * has no match; with neither source the result is null.
	 */
	public Object getResource(ResourceProvider resourceProvider,
			ResourceType type, String name) {
		Object resObj = null;
		if (resourceProvider != null)
			resObj = resourceProvider.getResource(type, name);
		try {
			if (resObj == null && _page != null)
				resObj = _page.getResource(type, name);
		} catch (PdfParseException e) {
			throw e;
		}
		return resObj;
	}

	/**
	 * Same order as getResource: the provider first, then the page.
	 */
	public Object getResourceClass(ResourceProvider resourceProvider,
			ResourceType resourceType) {
		Object resourceClass = null;
		if (resourceProvider != null)
			resourceClass = resourceProvider.getResourceClass(resourceType);
		try {
			if (resourceClass == null && _page != null)
				resourceClass = _page.getResourceClass(resourceType);
		} catch (PdfParseException e) {
			throw e;
		}
		return resourceClass;
	}

	/**
	 * Filled once by the static block below and indexed by the error messages above.
	 */
	private static final String[] strings;

	// Builds the message table from its encoded form.
	static {
		// Entries fill slots 0 through 18 in order, and the array is assigned to strings after the
		// last one.
		String[] decoded = new String[19];
		String[] target = decoded;
		int slot = 0;
		String encoded = "";
		int nextEntry = -1;
		decode: while (true) {
			int entry = nextEntry;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int mode;
			if (length == 1) {
				mode = 0;
			} else {
				mode = 1;
			}
			while (true) {
				if (mode == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						// The XOR key cycles with the character position and repeats every five
						// characters.
						switch (pos % 5) {
						case 0:
							key = 71;
							break;
						case 1:
							key = 56;
							break;
						case 2:
							key = 110;
							break;
						case 3:
							key = 99;
							break;
						default:
							key = 49;
							break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if (end != 0) {
							break;
						}
						work = buffer;
						at = end;
					}
					mode = 1;
					continue;
				}
				if (end <= pos) {
					String value = new String(buffer).intern();
					switch (entry) {
					case 0:
						target[slot] = value;
						target = decoded;
						slot = 2;
						encoded = "";
						nextEntry = 1;
						continue decode;
					case 1:
						target[slot] = value;
						target = decoded;
						slot = 3;
						encoded = "";
						nextEntry = 2;
						continue decode;
					case 2:
						target[slot] = value;
						target = decoded;
						slot = 4;
						encoded = "";
						nextEntry = 3;
						continue decode;
					case 3:
						target[slot] = value;
						target = decoded;
						slot = 5;
						encoded = "";
						nextEntry = 4;
						continue decode;
					case 4:
						target[slot] = value;
						target = decoded;
						slot = 6;
						encoded = "";
						nextEntry = 5;
						continue decode;
					case 5:
						target[slot] = value;
						target = decoded;
						slot = 7;
						encoded = "";
						nextEntry = 6;
						continue decode;
					case 6:
						target[slot] = value;
						target = decoded;
						slot = 8;
						encoded = "";
						nextEntry = 7;
						continue decode;
					case 7:
						target[slot] = value;
						target = decoded;
						slot = 9;
						encoded = "";
						nextEntry = 8;
						continue decode;
					case 8:
						target[slot] = value;
						target = decoded;
						slot = 10;
						encoded = "";
						nextEntry = 9;
						continue decode;
					case 9:
						target[slot] = value;
						target = decoded;
						slot = 11;
						encoded = "";
						nextEntry = 10;
						continue decode;
					case 10:
						target[slot] = value;
						target = decoded;
						slot = 12;
						encoded = "";
						nextEntry = 11;
						continue decode;
					case 11:
						target[slot] = value;
						target = decoded;
						slot = 13;
						encoded = "";
						nextEntry = 12;
						continue decode;
					case 12:
						target[slot] = value;
						target = decoded;
						slot = 14;
						encoded = "";
						nextEntry = 13;
						continue decode;
					case 13:
						target[slot] = value;
						target = decoded;
						slot = 15;
						encoded = "";
						nextEntry = 14;
						continue decode;
					case 14:
						target[slot] = value;
						target = decoded;
						slot = 16;
						encoded = "";
						nextEntry = 15;
						continue decode;
					case 15:
						target[slot] = value;
						target = decoded;
						slot = 17;
						encoded = "";
						nextEntry = 16;
						continue decode;
					case 16:
						target[slot] = value;
						target = decoded;
						slot = 18;
						encoded = "";
						nextEntry = 17;
						continue decode;
					case 17:
						target[slot] = value;
						strings = decoded;
						break decode;
					default:
						target[slot] = value;
						target = decoded;
						slot = 1;
						encoded = "";
						nextEntry = 0;
						continue decode;
					}
				}
				mode = 0;
			}
		}
	}
}
