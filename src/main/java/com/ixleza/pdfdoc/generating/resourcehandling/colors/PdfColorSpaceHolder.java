package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.FilterName;
import com.ixleza.pdfdoc.midlevel.IccBasedColorSpace;

import java.awt.color.ICC_Profile;

/**
 * The colour space written for a colour space resource: {@code [/ICCBased stream]}, the stream holding the
 * profile (Flate compressed) and its number of components.
 */
public class PdfColorSpaceHolder {
    private final OutputIntentList colorSpace = new OutputIntentList();

    PdfColorSpaceHolder(byte[] iccProfile) {
        IccBasedColorSpace stream = new IccBasedColorSpace();
        // ICC_Profile.getInstance throws IllegalArgumentException for bytes that are not a
        // profile, so a bad profile fails here, on first use of the holder.
        stream.setN(ICC_Profile.getInstance(iccProfile).getNumComponents());
        stream.getFilter().add(FilterName.FLATE_DECODE);
        stream.setStream(new ByteArrayImageInputStream(iccProfile));
        // The family name must come first in the array, followed by the stream.
        colorSpace.add(ColorSpaceType.ICC_BASED);
        colorSpace.add(stream);
    }

    public final OutputIntentList getColorSpace() {
        return colorSpace;
    }
}
