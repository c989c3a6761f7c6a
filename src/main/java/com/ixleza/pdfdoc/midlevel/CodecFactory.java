package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Gives the encoder of a stream filter, for {@link PdfStream#writeStreamContents}.
 */
@AtalaInternal
public interface CodecFactory {
	/**
	 * @param decodeParms the filter's decode parameters, or null
	 * @return a stream that encodes the data written to it and writes the result to {@code target}; closing
	 *         it finishes the encoding and closes {@code target}
	 */
	OutputStream getEncoder(FilterName filter, Object decodeParms, OutputStream target) throws IOException;
}
