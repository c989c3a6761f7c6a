package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.generating.color.ChannelColor;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;

import java.util.List;

/**
 * The colour space of an image's samples: a device space, an Indexed space with its palette, or the colour
 * space resource of the document that is named.
 */
public class PdfImageColorSpaceInfo {
    private final PdfImageColorSpace colorSpace;
    private final String colorSpaceResourceName;
    private final List<PdfColor> palette;

    /**
     * @param colorSpaceResourceName the document's colour space resource the samples are in, or null
     */
    public PdfImageColorSpaceInfo(PdfImageColorSpace colorSpace, String colorSpaceResourceName) {
        // No palette, so this form fits device spaces or a named resource. An Indexed space
        // without a name needs the palette form.
        this(colorSpace, colorSpaceResourceName, null);
    }

    public PdfImageColorSpaceInfo(PdfImageColorSpace colorSpace, String colorSpaceResourceName, List<PdfColor> palette) {
        // Only the colour space is required. The resource name and palette may be null.
        if (colorSpace == null) {
            throw new IllegalArgumentException("colorSpace");
        }
        this.colorSpace = colorSpace;
        this.colorSpaceResourceName = colorSpaceResourceName;
        this.palette = palette;
    }

    public final PdfImageColorSpace getColorSpace() {
        return colorSpace;
    }

    public final String getColorSpaceResourceName() {
        return colorSpaceResourceName;
    }

    public final List<PdfColor> getPalette() {
        return palette;
    }

    /**
     * @return the device colour space of the palette's colours, or null when there is none
     */
    public final ColorSpaceType getUnderlyingPaletteColorSpace() {
        // Only the first entry is examined, so all palette colours are taken to be in its space.
        // The palette must hold at least one colour.
        if (palette == null || !(palette.get(0) instanceof ChannelColor)) {
            return null;
        }
        return ((ChannelColor) palette.get(0)).getColorSpace();
    }
}
