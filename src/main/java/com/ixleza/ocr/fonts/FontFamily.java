package com.ixleza.ocr.fonts;

/**
 * The Class FontFamily.
 */
public class FontFamily  {
    
    /** The name. */
    private String name;
    
    /** The generic. */
    private boolean generic = false;

    /**
     * Instantiates a new font family.
     * 
     * @param name the name
     */
    public FontFamily(String name) {
        if (name == null) {
            throw new IllegalArgumentException(FontFamily.messages[1]);
        }
        
        this.setName(name);
    }

    /**
     * Instantiates a new font family.
     * 
     * @param family the generic family
     */
    public FontFamily(GenericFontFamilies family) {
        if (family == null) {
            throw new IllegalArgumentException(FontFamily.messages[0]);
        }
        
        this.setName(family.name());
        this.generic = true;
    }

    /**
     * Dispose.
     */
    public void dispose() {
    }

    /**
     * Gets the name.
     * 
     * @return the name
     */
    public final String getName() {
        return this.name;
    }

    /**
     * Sets the name.
     * 
     * @param name the new name
     */
    private final void setName(String name) {
        this.name = name;
    }
    
    /**
     * Checks if is generic.
     * 
     * @return true, if is generic
     */
    public final boolean isGeneric() {
        return this.generic;
    }

    /** The messages. */
    private static final String[] messages = new String[] {
            decode(""),
            decode("") };

    /**
     * Decodes an obfuscated message string.
     * 
     * @param encoded the encoded text
     * @return the decoded, interned text
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 53;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 26;
                    break;
                case 3:
                    mask = 90;
                    break;
                default:
                    mask = 117;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
