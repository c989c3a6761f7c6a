/*
 * Writes an indexed PDF color space for a palette: a name, the base color space, the highest
 * palette index, and a lookup string of packed color components. The base is the referenced ICC
 * profile stream when one is set through setIccProfile; otherwise a single name is written in its
 * place. The same profile decides how many bytes each palette entry takes: 1 for gray, 3 for RGB,
 * 4 for CMYK, and 3 when there is no profile. The output is wrapped in reference definition
 * markers when the context references this object.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.CmykColor;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.colormanagement.support.ColorSpace;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.PdfStringEncoder;
import com.ixleza.pdfdoc.midlevel.PdfContext;
import com.ixleza.pdfdoc.midlevel.ActionWriter;
import com.ixleza.pdfdoc.midlevel.XrefEntry;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;

import java.io.IOException;

/**
 * An indexed PDF color space written from a palette, optionally based on an ICC profile.
 */
class PdfIndexedColorSpace extends ActionWriter {
    final PdfImage owner;
    /**
     * Optional. When it is null, a name is written as the base and each lookup entry takes three
     * bytes.
     */
    PdfIccProfileStream iccProfile;
    Palette palette;

    public PdfIndexedColorSpace(PdfImage owner, Palette palette) {
        this.owner = owner;
        this.palette = palette;
    }

    public void toStream(XrefEntry xref, PdfDocument2 context) {
        try {
            if (context.hasReference(this)) {
                writeReferenceDefinitionBegin(this, xref, context);
            }
            context.getWriter().println("");
            context.getWriter().indent();
            writeName(strings[7], xref, context);
            context.getWriter().println();
            // If an ICC stream is set, it serves as the base and is written as a referenced
            // object.
            if (iccProfile != null) {
                writeReferencedObject(iccProfile, xref, context);
            } else {
                String name;
                if (iccProfile != null && iccProfile.getColorProfile() != null) {
                    ColorSpace cs = iccProfile.getColorProfile()
                            .getProfileInfo().getColorSpace();
                    switch (cs) {
                    case GRAY:
                        name = strings[3];
                        break;
                    case RGB:
                        name = strings[2];
                        break;
                    case CMYK:
                        name = strings[5];
                        break;
                    default:
                        throw new IllegalArgumentException(strings[4]
                                + cs.toColorSpaceString());
                    }
                } else {
                    name = strings[6];
                }
                ActionWriter.writeName(name, xref, context);
            }
            context.getWriter().println();
            // Highest valid index, one less than the color count. A 256-color palette writes 255,
            // and a palette with no colors writes -1.
            intWriter(palette.getColors() - 1, xref, context, new PdfContext());
            context.getWriter().println();
            // The lookup bytes are emitted through PdfStringEncoder, which decides their written
            // form.
            writeLookupData(xref, context);
            context.getWriter().printlnExdent("");
            if (context.hasReference(this)) {
                writeReferenceDefinitionEnd(this, xref, context);
            }
        } catch (IOException ex) {
            throw new PdfException(strings[1] + ex.getMessage());
        }
    }

    private void writeLookupData(XrefEntry xref, PdfDocument2 context) {
        byte[] palData = buildPaletteData();
        PdfStringEncoder lookupData = new PdfStringEncoder();
        lookupData.setData(palData);
        lookupData.toStream(xref, context);
    }

    private byte[] buildPaletteData() {
        // The profile is null when no ICC stream is set or the stream carries no profile; both
        // cases give three components.
        ColorProfile profile = iccProfile != null ? iccProfile
                .getColorProfile() : null;
        int comps = componentCount(profile);
        // Entries are packed back to back, comps bytes each. Sixteen colors with a CMYK profile
        // give 64 bytes, with entry i at offset i * 4.
        byte[] data = new byte[palette.getColors() * comps];
        // Each scratch buffer is reused for every entry; arraycopy copies it out before the next
        // overwrite, so earlier entries stay intact.
        byte[] clrBuff1 = new byte[1];
        byte[] clrBuff3 = new byte[3];
        byte[] clrBuff4 = new byte[4];
        for (int i = 0; i < palette.getColors(); i++) {
            Color clr = palette.getEntry(i);
            byte[] components = null;
            if (comps == 1) {
                // The gray byte is the index of the closest entry in a new grayscale palette built
                // for each color, not the result of channel arithmetic.
                clrBuff1[0] = (byte) new Palette(PaletteType.GRAYSCALE)
                        .getClosestPaletteIndex(clr);
                components = clrBuff1;
            } else if (comps == 3) {
                // The byte cast keeps the low eight bits, so a channel value of 200 is stored as
                // -56 with the same bit pattern.
                clrBuff3[0] = (byte) clr.getR();
                clrBuff3[1] = (byte) clr.getG();
                clrBuff3[2] = (byte) clr.getB();
                components = clrBuff3;
            } else if (comps == 4) {
                // CMYK components come from the CmykColor conversion, and each one is narrowed to
                // a byte.
                CmykColor cmykClr = new CmykColor(clr);
                clrBuff4[0] = (byte) cmykClr.getC();
                clrBuff4[1] = (byte) cmykClr.getM();
                clrBuff4[2] = (byte) cmykClr.getY();
                clrBuff4[3] = (byte) cmykClr.getK();
                components = clrBuff4;
            } else {
                throw new IllegalArgumentException(strings[8]);
            }
            System.arraycopy(components, 0, data, i * comps, components.length);
        }
        return data;
    }

    private int componentCount(ColorProfile profile) {
        if (profile == null) {
            return 3;
        } else {
            // Color spaces other than gray, RGB and CMYK fall out of the switch to the throw
            // below, which appends the color space name to the message.
            switch (profile.getProfileInfo().getColorSpace()) {
            case GRAY:
                return 1;
            case RGB:
                return 3;
            case CMYK:
                return 4;
            }
        }
        throw new IllegalArgumentException(strings[0]
                + profile.getProfileInfo().getColorSpace().toColorSpaceString());
    }

    public final PdfIccProfileStream getIccProfile() {
        return iccProfile;
    }

    /**
     * Setting a profile changes both the base written and the bytes per lookup entry, so it must
     * happen before toStream.
     */
    public final void setIccProfile(PdfIccProfileStream iccProfile) {
        this.iccProfile = iccProfile;
    }
    private static final String[] strings = { "", "", "", "", "", "", "", "", "" };
}
