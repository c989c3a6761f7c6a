package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.stream.ImageOutputStream;

/**
 * Writes the operations of a display list to a stream as content stream text, one per line.
 */
@AtalaInternal
public class ContentStreamWriter implements DisplayList.Visitor {
    /**
     * Each operation is written as text, one per line, and is not kept after the visit.
     */
    private final ImageOutputStream out;

    public ContentStreamWriter(ImageOutputStream out) {
        this.out = out;
    }

    @Override
    public void visit(DisplayList.Operation operation) {
        try {
            // ISO-8859-1 turns each char up to 0xFF into one byte; any other char becomes '?'.
            out.write(operation.getText().getBytes(StandardCharsets.ISO_8859_1));
            // The newline ends the operation's line so the next operator starts on a fresh one.
            out.write('\n');
        } catch (IOException e) {
            PdfErrors.exception(e);
        }
    }
}
