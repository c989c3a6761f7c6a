package com.ixleza.pdfdoc.midlevel;

class StringLiteralParser {
	// PDF literal strings follow this grammar:
	// literal-string	::= "(" string-contents ")"
	// string-contents := (character | \{nothing|character|newline} | octal {"(" string-contents ")"})*

	// the object we write to as we're building a literal
	private StringBuilder out;
	private int depth;
	private int octalDigitCount = 0;
	private boolean escaped = false;
	private int unknownEscapes = 0;
	private boolean done;
	private boolean isError;
	private String error;

	public StringLiteralParser(StringBuilder stringBuilder) {
		// Open literal string.
		out = stringBuilder;
		depth = 1;
	}

	public final boolean getIsDone() {
		return done;
	}

	private final void setDone(boolean value) {
		done = value;
	}

	public final boolean getIsError() {
		return isError;
	}

	private final void setIsError(boolean isError) {
		this.isError = isError;
	}

	public final String getError() {
		return error;
	}

	public final void setError(String error) {
		this.error = error;
	}

	private static final String errorMessage = "";

	// Add a character to the literal
	public void addChar(int code) {
		if (code < 0) {
			setDone(true);
			setIsError(true);
			setError(errorMessage);
			return;
		}
		char c = (char) code;
		if (!escaped) {
			if (c == ')' || c == '(') {
				appendParenthesis(c);
			} else if (c == '\\') {
				escaped = true;
			} else
				if (c == '\n' || c == '\r') {
					appendLineBreak(c);
				} else {
					out.append(c);
				}
		} else switch (octalDigitCount) {
			default:
				if (octalDigitCount == 3) {
					// A three-digit octal escape is complete; treat this as a normal character.
					escaped = false;
					octalDigitCount = 0;
					addChar(c);
				} else if (PdfLexer.pdfIsOctalDigit(c)) {
					appendOctalDigit(c);
				} else {
					escaped = false;
					if (octalDigitCount > 0) {
						octalDigitCount = 0;
						// Octal escape ended early; treat this as a normal character.
						addChar(c);
					} else { // Escaped character.
						switch (c) {
							case 'n':
								c = '\n';
								break;
							case 'r':
								c = '\r';
								break;
							case 't':
								c = '\t';
								break;
							case 'f':
								c = '\f';
								break;
							case '\r':
							case '\n':
								return;
							default:
								unknownEscapes++;
								break;
						} // end switch
						out.append(c);
					}
				}
		}
	}

	private void appendOctalDigit(char c) {
		// If this is the first octal digit, we have to declare the byte.
		if (octalDigitCount == 0) {
			out.append('\0');
		}

		// Shift the value so far by one octal digit and add the new one.
		int octal = (out.charAt(out.length() - 1) << 3) + (c - '0');

		out.setCharAt(out.length() - 1, (char) octal);
		octalDigitCount += 1;
	}

	private void appendParenthesis(char c) {
		// Append the parens.
		out.append(c);

		// Literal strings allow parentheses, as long as they are matched.
		// We have to detect them, because they don't have to be escaped.
		// If we don't detect these, the end of the string will be
		// detected early.
		depth += (c == ')') ? -1 : 1;
		if (depth == 0) {
			setDone(true);
		}
	}

	private void appendLineBreak(char c) {
		// PDF allows for multiline strings. Lines must end in one of the three:
		// CR                      0x0D    13
		// LF                      0x0A    10
		// CRLF

		// After an unknown escape, a line break ends the literal; otherwise it is kept.
		if (unknownEscapes > 0) {
			if (out.length() > 0 && out.charAt(out.length() - 1) == ')') {
				out.deleteCharAt(out.length() - 1);
			}
			setDone(true);
		} else {
			out.append(c);
		}
	}
}
