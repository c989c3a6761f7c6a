/*
 * Loads a font from an ImageInputStream once, in the constructor, and keeps the parsed tables in
 * fields for glyph and width lookups. The constructor parses the table directory, checks that
 * seven required tables are present, then reads each table through getTableOrThrow or the parser's
 * horizontal-metrics call, throwing PdfException when one is missing. Widths flow through
 * mapToGlyphId (OS/2 range check, then cmap), charWidth (hmtx lookup) and toPdfFontSpaceUnits
 * (scaling by the head table's units per em).
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class TrueTypeFont {

    public TrueTypeFont(ImageInputStream input) {
        if (input == null) {
            throw new IllegalArgumentException(strings[6]);
        }
        try {
            parser = new TrueTypeFontParser();
            // A failed parse stops construction before any table is read.
            if (!parser.parse(input)) {
                throw new PdfException(strings[8]);
            }
            if (!parser.containsAllTableDirectories(strings[14], strings[20], strings[18], strings[19], strings[1], strings[13], strings[5])) {
                throw new PdfException(strings[3]);
            }
            head = getTableOrThrow(parser, input, strings[15], HeadTable.class);
            cmap = getTableOrThrow(parser, input, strings[16], CmapTable.class);
            hhead = getTableOrThrow(parser, input, strings[7], HheaTable.class);
            hmtx = parser.getHorizontalMetrics(input);
            if (hmtx == null) {
                throw new PdfException(strings[4]);
            }
            os2 = getTableOrThrow(parser, input, strings[12], Os2Table.class);
            maxp = getTableOrThrow(parser, input, strings[17], MaximumProfile.class);
            post = getTableOrThrow(parser, input, strings[10], PostTable.class);
            // rewind the stream to its start
            input.seek(0);
            trueType = parser.containsTableDirectory(strings[2]);
            postScript = parser.containsTableDirectory(strings[11]);
        } catch (IOException e) {
            // Fields not yet assigned stay null when the IOException is passed on here.
            PdfErrors.exception(strings[9], e);
        }
    }

    /**
     * Reads the named table as clazz and turns a null result into a PdfException with the table
     * name formatted into the message.
     */
    private static <T> T getTableOrThrow(TrueTypeFontParser parser, ImageInputStream input, String name, Class<T> clazz) throws IOException {
        T result = parser.getTableDirectoryAs(input, name, clazz);
        if (result == null) {
            throw new PdfException(String.format(strings[0], name));
        }
        return result;
    }
    // converts TrueType font units to those used by PDF
    public double toPdfFontSpaceUnits(int trueTypeFontSpaceUnits) {
        // Scales to a 1000-unit em, so with unitsPerEm 2048 a width of 1024 gives 500.0.
        // Multiplying by 1000.0 keeps the arithmetic in double, so large inputs can't overflow
        // int.
        return head.unitsPerEm == 1000 ? trueTypeFontSpaceUnits
            : trueTypeFontSpaceUnits * 1000.0 / head.unitsPerEm;
    }

    public double toPdfFontSpaceUnits(double trueTypeFontSpaceUnits) {
        return head.unitsPerEm == 1000 ? trueTypeFontSpaceUnits
            : (trueTypeFontSpaceUnits * 1000) / head.unitsPerEm;
    }

    /**
     * With an OS/2 range of 32 to 126, 'A' (65) goes to the cmap, while a newline (10) returns 0
     * without consulting it.
     */
    public int mapToGlyphId(char charCode) {
        // characters outside the OS/2 character range map to glyph 0
        if (charCode >= os2.usFirstCharIndex && charCode <= os2.usLastCharIndex) {
        	return cmap.mapToGlyphID(charCode);
        }
        else
            return 0;
    }
    
    // in TrueType font space units
    public double charWidth(char charCode) {
    	int index = mapToGlyphId(charCode);
	    // A glyph id at or past the end of hMetrics reuses the last entry's advance width, so with
	    // three entries glyph 5 takes hMetrics[2].
	    return index < hmtx.hMetrics.length ? hmtx.hMetrics[index].advanceWidth 
	            : hmtx.hMetrics[hmtx.hMetrics.length - 1].advanceWidth;
    }
    
    // in PDF font space units
    public double pdfFontSpaceCharWidth(char charCode) {
        // Chains charWidth with the double overload of the unit conversion.
        return toPdfFontSpaceUnits(charWidth(charCode));
    }

    public final TrueTypeFontParser getParser() {
        return parser;
    }

    public final HeadTable getHead() {
        return head;
    }

    public final HheaTable getHhead() {
        return hhead;
    }

    public final HmtxTable getHmtx() {
        return hmtx;
    }

    public final CmapTable getCmap() {
        return cmap;
    }

    public final Os2Table getOs2() {
        return os2;
    }

    public final PostTable getPost() {
        return post;
    }

    public final MaximumProfile getMaxp() {
        return maxp;
    }

    public final boolean isTrueType() {
        return trueType;
    }

    public final boolean isPostScript() {
        return postScript;
    }

    /**
     * All table fields are assigned only in the constructor, and the getters return them as they
     * are.
     */
    private TrueTypeFontParser parser;

    private HeadTable head;

    private HheaTable hhead;

    private HmtxTable hmtx;

    private CmapTable cmap;

    private Os2Table os2;

    private PostTable post;

    private MaximumProfile maxp;

    /**
     * True when the table named by strings[2] is in the directory; postScript uses strings[11] the
     * same way.
     */
    private boolean trueType;

    private boolean postScript;

    private static final String[] strings;

    static {
        // Table names and error messages for the constructor, decoded once at class load.
        String[] ss = new String[21];
        ss[0] = decode("");
        ss[1] = decode("");
        ss[2] = decode("");
        ss[3] = decode("");
        ss[4] = decode("");
        ss[5] = decode("");
        ss[6] = decode("");
        ss[7] = decode("");
        ss[8] = decode("");
        ss[9] = decode("");
        ss[10] = decode("");
        ss[11] = decode("");
        ss[12] = decode("");
        ss[13] = decode("");
        ss[14] = decode("");
        ss[15] = decode("");
        ss[16] = decode("");
        ss[17] = decode("");
        ss[18] = decode("");
        ss[19] = decode("");
        ss[20] = decode("");
        strings = ss;
    }

    // strings are stored XOR-encoded with a five-character key
    private static String decode(String encoded) {
        // Same index-keyed XOR as StreamReader but with its own five keys, so index 6 uses key
        // 125.
        char[] cs = encoded.toCharArray();
        int i = 0;
        while (i < cs.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 47;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
            i++;
        }
        return new String(cs).intern();
    }
}
