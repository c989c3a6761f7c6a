package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.stream.ImageInputStream;

/**
 * Splits the bytes of a PDF into tokens. It reads the stream directly, byte by byte, so that the stream's
 * position is always just after the last token read (others may seek the same stream between calls).
 */
@AtalaInternal
public class PdfLexer {
	private static final String HEADER = "%PDF-";
	private static final String STARTXREF = "startxref";
	// the header may follow some other bytes, and startxref may precede some, within this distance
	private static final int SEARCH_LENGTH = 1024;

	private final ImageInputStream stream;

	public PdfLexer(ImageInputStream stream) {
		this.stream = stream;
	}

	public final ImageInputStream getStream() {
		return stream;
	}

	public void seekTo(long pos) throws IOException {
		stream.seek(pos);
	}

	public static boolean pdfIsOctalDigit(char c) {
		return c >= '0' && c <= '7';
	}

	static boolean isWhitespace(int c) {
		return c == 0 || c == 9 || c == 10 || c == 12 || c == 13 || c == 32;
	}

	static boolean isDelimiter(int c) {
		return c == '(' || c == ')' || c == '<' || c == '>' || c == '[' || c == ']' || c == '{' || c == '}'
				|| c == '/' || c == '%';
	}

	/**
	 * Steps back over the byte just read. Only call it after a read that returned a byte.
	 */
	private void unread() throws IOException {
		stream.seek(stream.getStreamPosition() - 1);
	}

	/**
	 * @return the next token, or null at the end of the stream
	 */
	public PdfToken getToken() throws IOException {
		// White space before a token is skipped; reaching the end of the stream here is the only
		// way this returns null.
		int c = stream.read();
		while (c >= 0 && isWhitespace(c))
			c = stream.read();
		if (c < 0)
			return null;
		// The read has already passed the first byte, so the token's own offset is one less than
		// the position.
		long offset = stream.getStreamPosition() - 1;
		StringBuilder sb = new StringBuilder();
		sb.append((char) c);
		switch (c) {
			case '%':
				// A comment runs to the end of its line. The line-end byte is pushed back so the
				// next call skips it as white space.
				while ((c = stream.read()) >= 0 && c != '\r' && c != '\n')
					sb.append((char) c);
				// A read at the end of the stream does not advance, so stepping back there would
				// lose a byte.
				if (c >= 0)
					unread();
				break;
			case '(': {
				StringLiteralParser literal = new StringLiteralParser(sb);
				while (!literal.getIsDone())
					literal.addChar(stream.read());
				if (literal.getIsError())
					throw new PdfParseException(literal.getError());
				break;
			}
			// "<<" starts a dictionary. Otherwise this is a hex string with its white space
			// dropped, e.g. "<4A 4B>" becomes "<4A4B>". At the end of the stream it has no closing
			// '>'.
			case '<':
				c = stream.read();
				if (c == '<') {
					sb.append('<');
					break;
				}
				while (c >= 0 && c != '>') {
					if (!isWhitespace(c))
						sb.append((char) c);
					c = stream.read();
				}
				if (c == '>')
					sb.append('>');
				break;
			// ">>" ends a dictionary; a lone '>' stays a one-byte token and the byte after it is
			// pushed back.
			case '>':
				c = stream.read();
				if (c == '>')
					sb.append('>');
				else if (c >= 0)
					unread();
				break;
			case ')':
			case '[':
			case ']':
			case '{':
			case '}':
				break;
			default:
				// a name or a regular word: up to the next white-space or delimiter
				while ((c = stream.read()) >= 0 && !isWhitespace(c) && !isDelimiter(c))
					sb.append((char) c);
				if (c >= 0)
					unread();
		}
		return new PdfToken(offset, sb.toString());
	}

	/**
	 * Reads up to the first SEARCH_LENGTH bytes and puts the position back. ISO-8859-1 maps each
	 * byte to one char, so string indexes equal byte offsets.
	 */
	private String readHead() throws IOException {
		long pos = stream.getStreamPosition();
		stream.seek(0);
		byte[] head = new byte[SEARCH_LENGTH];
		int n = 0;
		int r;
		while (n < head.length && (r = stream.read(head, n, head.length - n)) > 0)
			n += r;
		stream.seek(pos);
		return new String(head, 0, n, StandardCharsets.ISO_8859_1);
	}

	/**
	 * @return whether the stream begins (within its first kilobyte) with a PDF header; its position is kept
	 */
	public boolean isPdf() throws IOException {
		return readHead().contains(HEADER);
	}

	/**
	 * @return the version that the header gives (1.4 for %PDF-1.4), or -1 when there is none
	 */
	public double approximateVersion() throws IOException {
		String head = readHead();
		int at = head.indexOf(HEADER);
		if (at < 0)
			return -1;
		int start = at + HEADER.length();
		int end = start;
		// Takes the digits and dots after the header, e.g. "%PDF-1.7\n" gives "1.7", so 1.7. With
		// none, parsing the empty text fails and -1 is returned.
		while (end < head.length() && (Character.isDigit(head.charAt(end)) || head.charAt(end) == '.'))
			end++;
		try {
			return Double.parseDouble(head.substring(start, end));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Seeks to the cross-reference section that the last startxref of the file points at.
	 *
	 * @return false when the end of the file has no startxref followed by an offset
	 */
	public boolean goToXref() throws IOException {
		long length = stream.length();
		// The length is -1 when the stream does not know it.
		if (length < 0)
			return false;
		// A 5000-byte file searches bytes 3976 to 4999; a file shorter than SEARCH_LENGTH is
		// searched whole.
		long tailStart = Math.max(0, length - SEARCH_LENGTH);
		byte[] tail = new byte[(int) (length - tailStart)];
		stream.seek(tailStart);
		stream.readFully(tail);
		int at = new String(tail, StandardCharsets.ISO_8859_1).lastIndexOf(STARTXREF);
		if (at < 0)
			return false;
		stream.seek(tailStart + at + STARTXREF.length());
		// The offset is the token after the keyword. When that is not a number, false is returned
		// and the stream is left past it.
		PdfToken tk = getToken();
		if (tk == null || tk.getTokenType() != TokenType.NUMBER)
			return false;
		stream.seek(Long.parseLong(tk.getText()));
		return true;
	}
}
