/*
 * Writes text and formatted primitives to an ImageOutputStream while tracking an indent level and
 * whether output currently sits at a line start. Each print overload formats its value with an
 * entry from the static string table and funnels into print(String), which writes the characters
 * one at a time. Each println variant also writes the indent for the following line straight away.
 * Call indent or exdent before the println whose next line should change depth; printlnExdent does
 * exactly that.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetEncoder;

import javax.imageio.stream.ImageOutputStream;

/**
 * Writes text to an image output stream, indenting each new line by the current indent level.
 */
@AtalaInternal
public class IndentingPdfWriter {
	/**
	 * Filled by the static block and read only by index: the print and println overloads use
	 * entries as String.format patterns, and exdent and setIndentSize use them as exception
	 * messages.
	 */
	private static final String[] strings;

	static {
		// Each entry is stored XOR-masked with a five-value repeating key.
		String[] obfuscated = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		String[] table = new String[20];
		for (int offset = 0; offset < table.length; offset++) {
			char[] string = obfuscated[offset].toCharArray();
			for (int index = 0; index < string.length; index++) {
				int key2;

				switch (index % 5) {
					case 0:
						key2 = 11;
						break;

					case 1:
						key2 = 20;
						break;

					case 2:
						key2 = 79;
						break;

					case 3:
						key2 = 34;
						break;

					default:
						key2 = 23;
						break;
				}
				string[index] = ((char) (string[index] ^ key2));
			}
			table[offset] = new String(string).intern();
		}
		strings = table;
	}

	/**
	 * All output goes to this stream, the same one getBaseStream returns; this class never closes
	 * it.
	 */
	ImageOutputStream stream;
	/**
	 * Issues one write call per char for length chars starting at offset.
	 * ImageOutputStream.write(int) keeps only the low eight bits, so each char reaches the stream
	 * as a single byte. A length of zero writes nothing.
	 */
	private void writeRange(final ImageOutputStream imageOutputStream, final String s, final int offset, final int length) throws IOException {
		int remaining = length;
		int index = offset;

		while (remaining-- > 0) {
			imageOutputStream.write(s.charAt(index++));
		}
	}


	public IndentingPdfWriter(final ImageOutputStream imageOutputStream) {
		stream = imageOutputStream;
	}

	public IndentingPdfWriter(final ImageOutputStream imageOutputStream, final CharsetEncoder charsetEncoder) {
		stream = imageOutputStream;

	}

	public void flush() throws IOException {
	}

	/**
	 * Whether the last thing written ended a line.
	 */
	private boolean atLineStart = false;

	public void print(boolean b) throws IOException {
		print(String.format(strings[2], b ? strings[3] : strings[4]));
		atLineStart = false;
	}

	public void print(char[] c) throws IOException {
		print(new String(c));
		atLineStart = false;
	}

	public void print(char c) throws IOException {
		print(String.format(strings[18], c));
		atLineStart = false;
	}

	public void print(double d) throws IOException {
		print(String.format(strings[10], d));
		atLineStart = false;
	}

	public void print(float f) throws IOException {
		// Widened to double, so floats use the same format entry as print(double).
		print((double) f);
		atLineStart = false;
	}

	public void printf(String format, Object... args) throws IOException {
		print(String.format(format, args));
		atLineStart = false;
	}

	public void print(int i) throws IOException {
		print(String.format(strings[15], i));
		atLineStart = false;
	}

	public void print(long l) throws IOException {
		print(String.format(strings[1], l));
		atLineStart = false;
	}

	/**
	 * obj.toString() is called directly, so a null obj throws NullPointerException.
	 */
	public void print(Object obj) throws IOException {
		print(String.format(strings[16], obj.toString()));
		atLineStart = false;
	}

	/**
	 * atLineStart starts false, so on a new writer this call does write a line end. Repeated calls
	 * after a line end write nothing more.
	 */
	public void printNewlineIfNotPrevious() throws IOException {
		if (atLineStart)
			return;

		println();
	}

	public void println() throws IOException {
		// The indent for the next line is written right after the line ends rather than before the
		// next text. A later indent() therefore only affects lines ended after it.
		print(strings[5]);
		writeIndent();
		atLineStart = true;
	}

	public void println(boolean b) throws IOException {
		// Setting the flag before writeIndent is harmless because writeIndent writes through
		// writeRange and never touches atLineStart.
		print(String.format(strings[7], b ? strings[8] : strings[6]));
		atLineStart = true;
		writeIndent();
	}

	public void println(char[] c) throws IOException {
		print(new String(c));
		println();
		atLineStart = true;
	}

	public void println(char c) throws IOException {
		print(String.format(strings[17], c));
		atLineStart = true;
		writeIndent();
	}

	public void println(double d) throws IOException {
		print(String.format(strings[19], d));
		atLineStart = true;
		writeIndent();
	}

	public void println(float f) throws IOException {
		// Delegates to println(double), which already writes the indent.
		println((double) f);
		atLineStart = true;
	}

	public void println(int i) throws IOException {
		print(String.format(strings[0], i));
		writeIndent();
		atLineStart = true;
	}

	public void println(long l) throws IOException {
		print(String.format(strings[11], l));
		writeIndent();
		atLineStart = true;
	}

	public void println(Object obj) throws IOException {
		print(String.format(strings[13], obj.toString()));
		writeIndent();
		atLineStart = true;
	}

	public void println(String string) throws IOException {
		print(string);
		print(strings[14]);
		writeIndent();
		atLineStart = true;
	}

	/**
	 * exdent runs before the line ends, so the indent written afterwards already uses the reduced
	 * level. For example, with size 3 and level 2, three spaces follow instead of six.
	 */
	public void printlnExdent() throws IOException {
		exdent();
		println();
		atLineStart = true;
	}

	public void printlnExdent(boolean b) throws IOException {
		exdent();
		println(b);
		atLineStart = true;
	}

	public void printlnExdent(char[] c) throws IOException {
		exdent();
		println(c);
		atLineStart = true;
	}

	public void printlnExdent(char c) throws IOException {
		exdent();
		println(c);
		atLineStart = true;
	}

	public void printlnExdent(double d) throws IOException {
		exdent();
		println(d);
		atLineStart = true;
	}

	public void printlnExdent(float f) throws IOException {
		exdent();
		println(f);
		atLineStart = true;
	}

	public void printlnExdent(int i) throws IOException {
		exdent();
		println(i);
		atLineStart = true;
	}

	public void printlnExdent(long l) throws IOException {
		exdent();
		println(l);
		atLineStart = true;
	}

	public void printlnExdent(Object obj) throws IOException {
		exdent();
		println(obj);
		atLineStart = true;
	}

	public void printlnExdent(String string) throws IOException {
		exdent();
		println(string);
		atLineStart = true;
	}

	/**
	 * Every other print and println overload ends up here; any text written through this method
	 * clears atLineStart.
	 */
	public void print(final String string) throws IOException {
		writeRange(stream, string, 0, string.length());
		atLineStart = false;
	}

	private void writeIndent() throws IOException {
		// Width is indentSize * indentLevel: for example, 3 * 2 gives 6 spaces. If either value is
		// zero, nothing is written.
		StringBuilder stringBuilder = new StringBuilder(indentSize * indentLevel);

		for (int i = 0; i < indentSize * indentLevel; i++)
			stringBuilder.append(' ');

		try {
			String string = stringBuilder.toString();
			writeRange(stream, string, 0, string.length());
		} catch (CharacterCodingException e) {
			throw new PdfException(e.getMessage());
		}
	}

	/**
	 * Starts at 0 and only changes through indent and exdent.
	 */
	private int indentLevel = 0;
	private int indentSize = 3;

	public void indent() {
		indentLevel++;
	}

	/**
	 * Throws PdfException, using table entry 12 as the message, when the level drops below zero.
	 */
	public void exdent() {
		indentLevel--;

		if (indentLevel < 0)
			throw new PdfException(strings[12]);
	}

	public final int getIndentSize() {
		return indentSize;
	}

	public final void setIndentSize(int value) {
		// Negative sizes are rejected; zero is accepted and turns indentation off.
		if (value < 0) throw new IllegalArgumentException(strings[9]);
		indentSize = value;
	}

	public ImageOutputStream getBaseStream() {
		return stream;
	}
}
