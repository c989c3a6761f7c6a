package com.ixleza.ocr.fonts;

import com.ixleza.fonts.FontAggregator;
import com.ixleza.fonts.FontInfo;
import com.ixleza.fonts.FontMatcher;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.FileSystemFontAggregator;
import com.ixleza.shared.IterableHelper;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;

/**
 * Finds font files for font families and styles. The default instance is held
 * in a global accessor, so other implementations can be registered in its
 * place.
 */
public class FontFinder {
    ////// Lifecycle

    /**
     * Instantiates a new font finder.
     */
    protected FontFinder() {
    }

    ////// Text

    /**
     * Find font. Returns a fully-qualified path name to a font that provides
     * the specified font family and style, or null if no such font corresponds.
     * 
     * @param fontFamily
     *            the font family
     * @param fontStyles
     *            the font styles
     * @return the string
     */
    public String findFont(FontFamily fontFamily, EnumSet<FontStyle> fontStyles) {
        if (fontFamily == null)
            throw new IllegalArgumentException(FontFinder.messages[4]);
        if (fontStyles == null)
            throw new IllegalArgumentException(FontFinder.messages[3]);
        if (fontFamily.isGeneric())
            throw new IllegalArgumentException(FontFinder.messages[5]);

        for (String name : toFontNames(fontFamily, fontStyles)) {
            String pathname = getFontFilename(getDefaultFontAggregator(), name);
            if (pathname != null)
                return pathname;
        }
        return null;
    }

    /**
     * To font names. Returns a prioritized list of strings that can be matched
     * by comparison against the full name of a font that appears in the list
     * of all available fonts.
     * 
     * @param fontFamily
     *            the font family
     * @param fontStyles
     *            the font styles
     * @return the list
     */
    public List<String> toFontNames(FontFamily fontFamily, EnumSet<FontStyle> fontStyles) {
        if (fontFamily == null)
            throw new IllegalArgumentException(FontFinder.messages[2]);
        if (fontStyles == null)
            throw new IllegalArgumentException(FontFinder.messages[0]);
        if (fontFamily.isGeneric())
            throw new IllegalArgumentException(FontFinder.messages[1]);
        ArrayList<String> names = new ArrayList<String>();
        if (fontStyles.contains(FontStyle.BOLD) || fontStyles.contains(FontStyle.ITALIC)) {
            if (fontStyles.contains(FontStyle.BOLD)) {
                for (String bold : _boldNames) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(fontFamily.getName());
                    sb.append(" ");
                    sb.append(bold);
                    if (fontStyles.contains(FontStyle.ITALIC)) {
                        for (String italic : _italicNames) {
                            names.add(sb.toString() + " " + italic);
                        }
                    } else {
                        names.add(sb.toString());
                    }
                }
            } else {
                for (String italic : _italicNames) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(fontFamily.getName());
                    sb.append(" ");
                    sb.append(italic);
                    names.add(sb.toString());
                }
            }
        }
        names.add(fontFamily.getName());
        return names;
    }

    /**
     * Gets the font filename. Returns the path of the first font in the
     * aggregator whose full name matches, or null if there is none.
     * 
     * @param fontaggregator
     *            the fontaggregator
     * @param fullName
     *            the full name
     * @return the font filename
     */
    public static String getFontFilename(FontAggregator fontaggregator, String fullName) {
        FontInfo font = IterableHelper.firstOrNull(FontMatcher.match(fontaggregator, FontMatcher.matchFullNamePredicate(fullName)));
        return (font != null) ? font.getPath() : null;
    }

    ////// Data

    /** The _bold names. */
    protected final String[] _boldNames = { FontFinder.messages[9], FontFinder.messages[6] };

    /** The _italic names. */
    protected final String[] _italicNames = { FontFinder.messages[7], FontFinder.messages[8] };

    ////// Statics

    /**
     * Gets the default font aggregator.
     * 
     * @return the default font aggregator
     */
    public static FontAggregator getDefaultFontAggregator() {
        return defaultFontAggregator;
    }

    /**
     * Sets the default font aggregator.
     * 
     * @param value
     *            the new default font aggregator
     */
    public static void setDefaultFontAggregator(FontAggregator value) {
        defaultFontAggregator = value;
    }

    /** The default font aggregator. */
    static FontAggregator defaultFontAggregator;

    /**
     * Gets the default font finder.
     * 
     * @return the default font finder
     */
    public static FontFinder getDefaultFontFinder() {
        return defaultFontFinder;
    }

    /**
     * Sets the default font finder.
     * 
     * @param value
     *            the new default font finder
     */
    public static void setDefaultFontFinder(FontFinder value) {
        defaultFontFinder = value;
    }

    /** The default font finder. */
    static FontFinder defaultFontFinder;

    /** The messages. */
    private static final String[] messages = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("") };

    static {
        defaultFontFinder = new FontFinder();
        // Fall back to an empty aggregator when the OS-dependent one cannot be created.
        try {
            defaultFontAggregator = Objects.requireNonNull(FileSystemFontAggregator.makeOSDependentAggregator());
        } catch (RuntimeException e) {
            defaultFontAggregator = new FileSystemFontAggregator(new String[0]);
        }
    }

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
                    mask = 33;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 6;
                    break;
                default:
                    mask = 71;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
