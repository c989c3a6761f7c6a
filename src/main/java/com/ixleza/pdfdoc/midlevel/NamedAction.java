/*
 * Holds an action of type NAMED whose single value N is exported as a PDF name, along with four
 * public string constants that callers can pass to setN.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class NamedAction extends Action {
    public static final String NEXT_PAGE = decode("");
    public static final String PREV_PAGE = decode("");
    public static final String FIRST_PAGE = decode("");
    public static final String LAST_PAGE = decode("");

    private String name;

    public NamedAction() {
        super();
        setS(ActionType.NAMED);
    }

    @ExportedProperty(flags = PdfContext.NAME)
    public final String getN() {
        return name;
    }

    /**
     * The value is stored as given, with no check against the constants above, so any string or
     * null is accepted.
     */
    public final void setN(String name) {
        this.name = name;
    }

    // Reverses the XOR scrambling of the string literals
    private static String decode(String s) {
        final int[] key = {93, 92, 94, 86, 67};
        char[] chars = s.toCharArray();
        // The key cycles every five characters, so index 5 uses key[0] again.
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        return new String(chars).intern();
    }
}
