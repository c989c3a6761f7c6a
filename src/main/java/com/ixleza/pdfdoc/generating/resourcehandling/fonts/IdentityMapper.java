/*
 * Treats every PDF character code as the Unicode value of the same number, so string conversions
 * return their input and the context argument is ignored. The reported code range is 0 to 0xFF.
 * Mapping between codes and glyph names is not supported and always throws a PdfException with a
 * message from z.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.PdfException;

/**
 * This mapper implements an identity mapping between PDF code points and Unicode codes, meaning that char codes are interpreted directly as Unicode.
 */
public class IdentityMapper extends EncodingMapper {

    /**
     * Holds the two exception messages used by the glyph-name methods; it is filled once by the
     * static block below.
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
                                i7 = 23;
                                break;
                            case 1:
                                i7 = 68;
                                break;
                            case 2:
                                i7 = 127;
                                break;
                            case 3:
                                i7 = 34;
                                break;
                            default:
                                i7 = 95;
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

    public IdentityMapper (String encoding) {
        super (encoding);
    }

    @Override
    public int getFirstChar () {
        return 0;
    }

    @Override
    public int getLastChar () {
        // Only this range is reported, yet mapUnicodeToPdfChar returns any char unchanged, so
        // U+20AC gives 8364 even though that lies above 0xFF.
        return 0xFF;
    }

    @Override
    public String mapPdfCharToGlyphName (char pdfChar) {
        // Glyph names have no meaning under this mapping, so every call fails instead of returning
        // null.
        throw new PdfException (z[0]);
    }

    @Override
    public int mapGlyphNameToPdfChar (String glyphName) {
        // Like the method above, this never returns a code; every call throws.
        throw new PdfException (z[1]);
    }

    @Override
    public int mapPdfCharToUnicode (char pdfChar) {
        // The char is widened to int, so 'A' gives 65.
        return pdfChar;
    }

    @Override
    public String mapPdfStringToUnicode (String pdfString, FontStringContext context) {
        // The string is returned unchanged for every context, including a null one.
        return pdfString;
    }

    @Override
    public int mapUnicodeToPdfChar (char unicode) {
        // No range check is made; every char value comes back as the same number.
        return unicode;
    }

    @Override
    public String mapUnicodeToPdfString (String unicodeString, FontStringContext context) {
        // The string is returned unchanged for every context, including a null one.
        return unicodeString;
    }

}
