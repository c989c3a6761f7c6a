/*
 * Maps PDF character codes to glyph names and back through its own list of codes and names first,
 * and hands any code or name that list does not resolve to a fallback mapper. The code range it
 * reports spans both its own list and the fallback's range, and a base encoding is reported only
 * when it has no encoding name of its own. buildDifferences turns the same arrays into a list of
 * codes and names, where a code appears only at the start of each run of consecutive codes.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.pdfdoc.midlevel.PdfName2;
import com.ixleza.products.AtalaInternal;

/**
 * Maps through its own list of codes and glyph names first and consults the
 * fallback encoding mapper for everything the list does not cover.
 */
public class EncodingDeltaMapper extends CodePointGlyphNameMapper {
    /**
     * The same arrays are handed to the superclass, and kept here so buildDifferences can walk
     * them in order; index i of glyphCodes pairs with index i of glyphNames.
     */
    private int[] glyphCodes;

    private String[] glyphNames;

    /**
     * Answers every code or glyph name that the arrays given to the superclass do not resolve.
     */
    private EncodingMapper fallbackMapper;

    /**
     * Holds the two glyph-name prefixes that mapGlyphNameToPdfChar and mapPdfCharToGlyphName test;
     * it is filled once by the static block below.
     */
    private static final String[] z;

    static {
        String[] ss = new String[2];
        String[] ss1 = ss;
        int i = 0;
        String s = "";
        int i1 = -1;
        l1: while (true) {
            int i2 = i1;
            char[] cs = s.toCharArray();
            int length = cs.length;
            int i3 = 0;
            int i4 = length;
            char[] cs1 = cs;
            int i5;
            if (length == 1) {
                i5 = 0;
            } else {
                i5 = 1;
            }
            while (true) {
                if (i5 == 0) {
                    char[] cs2 = cs1;
                    int i6 = i3;
                    while (true) {
                        char c = cs2[i6];
                        int i7;
                        switch (i3 % 5) {
                            case 0:
                                i7 = 1;
                                break;
                            case 1:
                                i7 = 126;
                                break;
                            case 2:
                                i7 = 92;
                                break;
                            case 3:
                                i7 = 45;
                                break;
                            default:
                                i7 = 109;
                                break;
                        }
                        cs2[i6] = (char) (c ^ i7);
                        i3++;
                        if ((i4 = i4) != 0) {
                            break;
                        }
                        cs2 = cs1;
                        i6 = i4;
                    }
                    i5 = 1;
                    continue;
                }
                if ((i4 = i4) <= i3) {
                    String s1 = new String(cs1).intern();
                    int i6 = i4;
                    switch (i2) {
                        case 0:
                            ss1[i] = s1;
                            z = ss;
                            break l1;
                        default:
                            ss1[i] = s1;
                            ss1 = ss;
                            i = 1;
                            s = "";
                            i1 = 0;
                            continue l1;
                    }
                }
                i5 = 0;
            }
        }
    }

    public EncodingDeltaMapper (String encodingName, EncodingMapper mainMapper, int[] glyphCodes, String[] glyphNames) {
        super (encodingName, glyphCodes, glyphNames);
        // The arrays are stored as given, not copied, so changing them later also changes what
        // buildDifferences writes.
        this.fallbackMapper = mainMapper;
        this.glyphCodes = glyphCodes;
        this.glyphNames = glyphNames;
    }

    @Override
    public int getFirstChar () {
        // The smaller first code of the two mappers wins: a list starting at 128 over a fallback
        // starting at 32 gives 32.
        return Math.min (super.getFirstChar (), fallbackMapper.getFirstChar ());
    }

    @Override
    public int getLastChar () {
        return Math.max (super.getLastChar (), fallbackMapper.getLastChar ());
    }

    @Override
    public String getBaseEncoding () {
        // Without an encoding name of its own this mapper reports the fallback's base encoding;
        // with a name it reports none.
        if (getEncodingName () == null)
            return fallbackMapper.getBaseEncoding ();
        return null;
    }

    @Override
    public String mapPdfCharToGlyphName (char pdfChar) {
        String gName = super.mapPdfCharToGlyphName (pdfChar);
        // names with this prefix are not mapped at all
        if (gName != null && gName.startsWith (z[1])) {
            return null;
        }
        gName = super.mapPdfCharToGlyphName (pdfChar);
        // A name from the mapper's own list takes priority; when the list gives none, the fallback
        // mapper decides.
        if (gName != null)
            return gName;
        return fallbackMapper.mapPdfCharToGlyphName (pdfChar);
    }

    @Override
    public int mapGlyphNameToPdfChar (String glyphName) {
        // Glyph names with the z[0] prefix return -1 before either mapper is asked.
        if (glyphName.startsWith (z[0]))
            return -1;
        int code = super.mapGlyphNameToPdfChar (glyphName);
        // A negative code means the mapper's own list has no entry for the name, so the fallback
        // mapper is asked next.
        if (code >= 0)
            return code;
        return fallbackMapper.mapGlyphNameToPdfChar (glyphName);
    }

    @AtalaInternal
    OutputIntentList buildDifferences () {
        OutputIntentList list = new OutputIntentList ();
        // Codes must be in ascending order and glyphNames at least as long as glyphCodes; codes
        // 65, 66, 67, 70 with names A, B, C, F give 65, A, B, C, 70, F.
        for (int i = 0; i < glyphCodes.length; i++) {
            // a code is written only where the run of consecutive codes breaks
            if (i == 0 || glyphCodes[i] - glyphCodes[i - 1] > 1)
                list.add (glyphCodes[i]);
            list.add (PdfName2.fromString (glyphNames[i]));
        }
        return list;
    }

}
