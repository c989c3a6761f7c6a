package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The kind of a token read by the {@link PdfLexer}.
 */
@AtalaInternal
public enum TokenType {
	/**
	 * Lexical kinds only; the lexer assigns one to every token.
	 */
	NAME,
	NUMBER,
	STRING,
	BINARY_DATA,
	DICT_START,
	DICT_END,
	ARRAY_START,
	ARRAY_END,
	DEF_START,
	DEF_END,
	MACRO_START,
	MACRO_END,
	WORD,
	COMMENT
}
