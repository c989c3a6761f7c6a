package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.PdfColorSpace;
import com.ixleza.pdfdoc.midlevel.PdfDataStream;
import com.ixleza.pdfdoc.midlevel.PdfInteger;
import com.ixleza.pdfdoc.midlevel.PdfObjectBase;
import com.ixleza.pdfdoc.midlevel.PdfOutput;
import com.ixleza.pdfdoc.midlevel.PdfWriteContext;

import java.io.IOException;

/**
 * Support class for an ICC profile reference.
 */
class PdfIccProfileStream extends PdfObjectBase {
    final PdfImageResources owner;
    ColorProfile colorProfile;
    int componentCount;
    PdfColorSpace alternate;

    public PdfIccProfileStream(PdfImageResources owner, ColorProfile colorProfile,
            PdfColorSpace alternate, int componentCount) {
        this.owner = owner;
        this.colorProfile = colorProfile;
        this.alternate = alternate;
        this.componentCount = componentCount;
    }

    public void toStream(PdfOutput out, PdfWriteContext context) {
        try {
            ByteArrayImageInputStream imgStr = new ByteArrayImageInputStream(
                    colorProfile.getProfileBytes());
            PdfDataStream profileStream = new PdfDataStream(imgStr);
            profileStream.getExtraEntries().put("",
                    new PdfInteger(componentCount));
            profileStream.getExtraEntries().put(strings[0], alternate);
            if (context.hasReference(this)) {
                writeReferenceDefinitionBegin(this, out, context);
            }
            context.getWriter().println("");
            context.getWriter().indent();
            writeName(strings[1], out, context);
            writeReferencedObject(profileStream, out, context);
            context.getWriter().printlnExdent("");
            if (context.hasReference(this)) {
                writeReferenceDefinitionEnd(this, out, context);
            }
        } catch (IOException ex) {
            throw new PdfException(strings[2] + ex.getMessage());
        }
    }

    public final PdfColorSpace getAlternate() {
        return alternate;
    }

    public final ColorProfile getColorProfile() {
        return colorProfile;
    }
    private static final String[] strings = { "", "", "" };
}
