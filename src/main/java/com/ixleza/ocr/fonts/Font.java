package com.ixleza.ocr.fonts;

import com.ixleza.internals.reflection.TypeCast;

import java.util.EnumSet;
import java.util.Objects;

/**
 * The Class Font.
 */
public class Font {

    /**
     * The font family.
     */
    private FontFamily fontFamily;
    
    /**
     * The size.
     */
    private float size;
    
    /**
     * The style.
     */
    private EnumSet<FontStyle> style;
    
    /**
     * The font path.
     */
    private String fontPath;

    /**
     * Instantiates a new font.
     * 
     * @param family the family
     * @param size the size
     * @param style the style
     * @param fontPath the font path
     */
    public Font(FontFamily family, float size, EnumSet<FontStyle> style,
            String fontPath) {
        if (family == null) {
            throw new IllegalArgumentException(Font.messages[2]);
        }

        if (size <= 0f) {
            throw new IllegalArgumentException(Font.messages[1]);
        }

        if (style == null) {
            throw new IllegalArgumentException(Font.messages[0]);
        }

        if (fontPath == null) {
            throw new IllegalArgumentException(fontPath);
        }

        this.setFontFamily(family);
        this.setSize(size);
        this.setStyle(style);
        this.setFontPath(fontPath);
    }

    /**
     * Gets the font family.
     * 
     * @return the fontFamily
     */
    public final FontFamily getFontFamily() {
        return this.fontFamily;
    }

    /**
     * Sets the font family.
     * 
     * @param fontFamily the fontFamily to set
     */
    private final void setFontFamily(FontFamily fontFamily) {
        this.fontFamily = fontFamily;
    }

    /**
     * Gets the size.
     * 
     * @return the size
     */
    public final float getSize() {
        return this.size;
    }

    /**
     * Sets the size.
     * 
     * @param size the new size
     */
    private final void setSize(float size) {
        this.size = size;
    }

    /**
     * Gets the style.
     * 
     * @return the style
     */
    public final EnumSet<FontStyle> getStyle() {
        return this.style;
    }

    /**
     * Sets the style.
     * 
     * @param style the style to set
     */
    private final void setStyle(EnumSet<FontStyle> style) {
        this.style = EnumSet.copyOf(style);
    }

    /**
     * Gets the font path.
     * 
     * @return the fontPath
     */
    public final String getFontPath() {
        return this.fontPath;
    }

    /**
     * Sets the font path.
     * 
     * @param fontPath the fontPath to set
     */
    private final void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }
    
    /**
     * Equals.
     * 
     * @param obj the obj
     * @return true, if successful
     */
    @Override
    public boolean equals(Object obj) {
        Font other = TypeCast.as(obj, Font.class);

        if (other == null) {
            return false;
        }

        boolean sameFontFamily = other.getFontFamily().equals(this.getFontFamily());
        boolean sameSize = other.getSize() == this.getSize();
        boolean sameStyle = other.getStyle().equals(this.getStyle());
        return sameFontFamily && sameSize && sameStyle;
    }

    /**
     * Hash code, from the same fields as {@link #equals(Object)}.
     * 
     * @return the hash code
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.getFontFamily(), this.getSize(), this.getStyle());
    }

    /** The messages. */
    private static final String[] messages = new String[] {
            decode(""),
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
                    mask = 1;
                    break;
                case 1:
                    mask = 97;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 58;
                    break;
                default:
                    mask = 82;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
