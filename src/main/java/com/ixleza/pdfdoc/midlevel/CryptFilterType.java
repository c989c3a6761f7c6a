package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * What a crypt filter applies to: streams (StmF) or strings (StrF).
 */
@AtalaInternal
public enum CryptFilterType {
	STREAM,
	STRING
}
