package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The kind of a parsed {@link PdfObject}.
 */
@AtalaInternal
public enum ObjectType {
	ARRAY,
	BINARY_DATA,
	BOOLEAN,
	DICTIONARY,
	MARK,
	NAME,
	NULL,
	NUMBER,
	OBJECT_DEF,
	PROCEDURE,
	STREAM,
	STRING
}
