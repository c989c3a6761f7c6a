/*
 * Turns parallel arrays of codes and glyph names into a sorted code-to-name map and a name-to-code
 * map. The name map is filled by walking the sorted codes, which is how each name ends up at its
 * lowest code.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.pdfbox.pdmodel.font.encoding.WinAnsiEncoding;

/**
 * An encoding given as a list of codes and the names of their glyphs. Where a glyph has several codes, its
 * name maps to the lowest.
 */
public class CodePointGlyphNameMapper extends EncodingMapper {
    private final TreeMap<Integer, String> namesByCode = new TreeMap<Integer, String>();
    private final HashMap<String, Integer> codesByName = new HashMap<String, Integer>();

    public CodePointGlyphNameMapper(String encodingName, int[] codes, String[] glyphNames) {
        super(encodingName);
        // The names array must be at least as long as the codes array; codes beyond the names
        // would throw.
        for (int i = 0; i < codes.length; i++) {
            // If a code appears twice, the later name replaces the earlier one.
            namesByCode.put(codes[i], glyphNames[i]);
        }
        for (Map.Entry<Integer, String> entry : namesByCode.entrySet()) {
            // Ascending order with putIfAbsent keeps the first, lowest code: if 32 and 160 both
            // name space, space maps to 32.
            codesByName.putIfAbsent(entry.getValue(), entry.getKey());
        }
    }

    /**
     * @return a mapper of the WinAnsiEncoding
     */
    static CodePointGlyphNameMapper winAnsi() {
        Map<Integer, String> map = WinAnsiEncoding.INSTANCE.getCodeToNameMap();
        int[] codes = new int[map.size()];
        String[] names = new String[map.size()];
        int i = 0;
        for (Map.Entry<Integer, String> entry : map.entrySet()) {
            codes[i] = entry.getKey();
            names[i++] = entry.getValue();
        }
        return new CodePointGlyphNameMapper(WinAnsiEncoding.INSTANCE.getEncodingName(), codes, names);
    }

    @Override
    public int getFirstChar() {
        // With no codes, both first and last char are 0.
        return namesByCode.isEmpty() ? 0 : namesByCode.firstKey();
    }

    @Override
    public int getLastChar() {
        return namesByCode.isEmpty() ? 0 : namesByCode.lastKey();
    }

    @Override
    public String mapPdfCharToGlyphName(char pdfChar) {
        // A code with no glyph gives null.
        return namesByCode.get((int) pdfChar);
    }

    @Override
    public int mapGlyphNameToPdfChar(String glyphName) {
        Integer code = codesByName.get(glyphName);
        // A name with no code gives -1.
        return code == null ? -1 : code;
    }
}
