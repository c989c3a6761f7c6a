/*
 * Writes an ICC-based color space as a PDF object: a name, then a reference to a stream holding
 * the raw profile bytes. The component count and the alternate color space go into the stream's
 * extra dictionary entries. If the document context holds a reference to this object, the output
 * is wrapped in reference definition begin and end markers; otherwise it is written in place. I/O
 * failures are rethrown as PdfException carrying the original message.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.pdfdoc.midlevel.PdfNumber2;
import com.ixleza.pdfdoc.midlevel.ActionWriter;
import com.ixleza.pdfdoc.midlevel.XrefEntry;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;

import java.io.IOException;

/**
 * Support class for an ICC profile reference.
 */
class PdfIccProfileStream extends ActionWriter {
    final PdfImage owner;
    ColorProfile colorProfile;
    /**
     * Written into the stream dictionary as a number; it is not checked against the profile's own
     * color space.
     */
    int componentCount;
    ColorSpaceType alternate;

    public PdfIccProfileStream(PdfImage owner, ColorProfile colorProfile,
            ColorSpaceType alternate, int componentCount) {
        this.owner = owner;
        this.colorProfile = colorProfile;
        this.alternate = alternate;
        this.componentCount = componentCount;
    }

    public void toStream(XrefEntry xref, PdfDocument2 context) {
        try {
            // The whole profile is held in memory and wrapped as an input stream that becomes the
            // stream body.
            ByteArrayImageInputStream imgStr = new ByteArrayImageInputStream(
                    colorProfile.getProfileBytes());
            PdfStream profileStream = new PdfStream(imgStr);
            profileStream.getExtraEntries().put("",
                    new PdfNumber2(componentCount));
            profileStream.getExtraEntries().put(strings[0], alternate);
            // The same hasReference test runs again after the body, so the begin and end markers
            // always come as a pair.
            if (context.hasReference(this)) {
                writeReferenceDefinitionBegin(this, xref, context);
            }
            context.getWriter().println("");
            context.getWriter().indent();
            writeName(strings[1], xref, context);
            // The profile stream is written through writeReferencedObject rather than inline,
            // after the name.
            writeReferencedObject(profileStream, xref, context);
            context.getWriter().printlnExdent("");
            if (context.hasReference(this)) {
                writeReferenceDefinitionEnd(this, xref, context);
            }
        } catch (IOException ex) {
            // Only the message of the IOException is carried into the unchecked PdfException.
            throw new PdfException(strings[2] + ex.getMessage());
        }
    }

    public final ColorSpaceType getAlternate() {
        return alternate;
    }

    public final ColorProfile getColorProfile() {
        return colorProfile;
    }
    private static final String[] strings = { "", "", "" };
}
