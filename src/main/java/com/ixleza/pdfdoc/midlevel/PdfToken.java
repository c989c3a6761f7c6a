/*
 * Represents one lexical token of PDF source together with its offset. The token is classified by
 * its leading characters at construction. The constructor computes the type with tokenTypeOf first
 * and then hands it to decodeName, so only name tokens have their # escapes replaced; all other
 * text is stored exactly as given.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class PdfToken {

	private String text;

	long offset;
	TokenType tokenType;
	/**
	 * Compared whole against tokens starting with '<' so that it is classified as binary data
	 * before the dictionary checks run. Built by XORing each char with a mask chosen by its
	 * position mod 5.
	 */
	private static final String hexArrayMarker;
	static {
		char[] chars = "".toCharArray();

		for (int p = 0; p < chars.length; p++) {
			int mask;
			switch (p % 5) {
				case 0: mask = 108; break;
				case 1: mask = 115; break;
				case 2: mask = 10; break;
				case 3: mask = 119; break;
				default: mask = 33;
			}
			chars[p] = (char)(chars[p] ^ mask);
		}
		String deobfu = new String(chars).intern();
		hexArrayMarker = deobfu;
	}

	public PdfToken(long offset, String s) {
		this.offset = offset;
		tokenType = tokenTypeOf(s);
		text = decodeName(tokenType, s);
	}

	private static String decodeName(TokenType tokenType, String s) {
		// Non-name tokens come back unchanged. Names keep their leading '/' because only '#' is
		// treated specially.
		if (tokenType != TokenType.NAME) return s;
		StringBuilder stringBuilder = new StringBuilder();

		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);

			if (c != '#') {
				stringBuilder.append(c);
			}
			else if (i >= s.length() - 2) {
				stringBuilder.append('#');
			}
			else {
				// If hexToByte rejects the pair, the '#' is kept and the next two chars are
				// processed as ordinary chars.
				Byte b = HexUtil.hexToByte(s.charAt(i + 1), s.charAt(i + 2));

				if (b == null) {
					stringBuilder.append('#');
				}
				else {
					i += 2;
					// Skips the two consumed digits. The & 0xFF mask maps a negative byte into 0
					// to 255 rather than sign-extending it into the char.
					stringBuilder.append((char) (b & 0xFF));
				}
			}
		}

		return stringBuilder.toString();
	}

	public final String getText() {
		return text;
	}

	public final long getOffset() {
		return offset;
	}

	public final TokenType getTokenType() {
		return tokenType;
	}

	@Override
	public String toString() {
		return text;
	}

	/**
	 * This method computes the token type based on the contents of the token itself.
	 *
	 * @param s the string content of the token to be classified
	 * @return the type of token
	 */
	private static TokenType tokenTypeOf(String s) {
		// An empty string throws StringIndexOutOfBoundsException here.
		char c = s.charAt(0);
		// Number examples: "-5" and ".5" count as numbers through their second char, and "-.5"
		// through the third-char rule. By contrast, "+" alone, "..5" and ">x" fall through to
		// WORD.
		if (c == '%') return TokenType.COMMENT;
		else if (c == '(') return TokenType.STRING;
		else if (c == '<') {
			// "<<" matches the DICT_START test by its length of 2. "<0A>" has '0' at index 2, so
			// it ends as BINARY_DATA.
			if (s.equals(hexArrayMarker)) return TokenType.BINARY_DATA;
			else if ((s.length() == 2) || (s.length() > 2 && s.charAt(2) == '<')) return TokenType.DICT_START;
			else if (s.length() == 1) return TokenType.DEF_START;
			else return TokenType.BINARY_DATA;
		}
		else if (c == '/') return TokenType.NAME;
		else if (c == '[') return TokenType.ARRAY_START;
		else if (c == ']') return TokenType.ARRAY_END;
		else if (c == '{') return TokenType.MACRO_START;
		else if (c == '}') return TokenType.MACRO_END;
		else if ((c == '>') && (s.length() == 1)) return TokenType.DEF_END;
		else if ((c == '>') && (s.length() == 2) && (s.charAt(1) == '>')) return TokenType.DICT_END;
		else if (Character.isDigit(c) || (c == '.') || (c == '+') || (c == '-')) {
			// minus sign DOES count as part of numeric token.
			if (Character.isDigit(c) ||
				((s.length() > 1) && Character.isDigit(s.charAt(1))) ||
				((s.length() > 2) && (c != '.') && (s.charAt(1) == '.') && Character.isDigit(s.charAt(2))))
				return TokenType.NUMBER;
			else return TokenType.WORD;
		}
		else return TokenType.WORD;
	}
}
