package com.ixleza.ocr;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;

import java.awt.Rectangle;
import java.util.EnumSet;

/**
 * Provides a basic implementation of a glyph accessor for two-dimensional text.
 */
public class BasicOcrGlyphAccessor implements OcrGlyphAccessor {

	private String text;
	
	private String fontName;
	
	private EnumSet<FontStyle> fontStyles;

	private float fontSize;
	
	private Color color;
	
	private OcrGlyph glyph;
	
	private Rectangle bounds;
	
	private int baseline;
	
	private double confidence;
	
	private static final String[] strings;

	/**
	 * Creates an instance of this class with a black color and perfect confidence.
	 */
	public BasicOcrGlyphAccessor(char letter, String fontName, EnumSet<FontStyle> fontStyles, float fontSize) {
		this.confidence = 1.0;
		
		this.initialize(letter, fontName, fontStyles, fontSize, Color.fromAwtColor(java.awt.Color.BLACK), 1.0);
	}

	/**
	 * Creates an instance of this class with perfect confidence.
	 */
	public BasicOcrGlyphAccessor(char letter, String fontName, EnumSet<FontStyle> fontStyles, float fontSize, Color color) {
		this.confidence = 1.0;
		
		this.initialize(letter, fontName, fontStyles, fontSize, color, 1.0);
	}

	/**
	 * Creates an instance of this class with the given color and confidence.
	 */
	public BasicOcrGlyphAccessor(char letter, String fontName, EnumSet<FontStyle> fontStyles, float fontSize, Color color, double confidence) {
		this.confidence = 1.0;
		
		this.initialize(letter + "", fontName, fontStyles, fontSize, color, confidence);
	}

	/**
	 * Creates an instance of this class with a black color and perfect confidence.
	 */
	public BasicOcrGlyphAccessor(String text, String fontName, EnumSet<FontStyle> fontStyles, float fontSize) {
		this.confidence = 1.0;
		
		this.initialize(text, fontName, fontStyles, fontSize, Color.fromAwtColor(java.awt.Color.BLACK), 1.0);
	}
	
	/**
	 * Creates an instance of this class with perfect confidence.
	 */
	public BasicOcrGlyphAccessor(String text, String fontName, EnumSet<FontStyle> fontStyles, float fontSize, Color color) {
		this.confidence = 1.0;
		
		this.initialize(text, fontName, fontStyles, fontSize, color, 1.0);
	}

	/**
	 * Creates an instance of this class with the given color and confidence.
	 */
	public BasicOcrGlyphAccessor(String text, String fontName, EnumSet<FontStyle> fontStyles, float fontSize, Color color, double confidence) {
		this.confidence = 1.0;
		
		this.initialize(text, fontName, fontStyles, fontSize, color, confidence);
	}

	private void initialize(char letter, String fontName, EnumSet<FontStyle> fontStyles, float fontSize, Color color, double confidence) {
		this.initialize(letter + "", fontName, fontStyles, fontSize, color, 1.0);
	}

	private void initialize(String text, String fontName, EnumSet<FontStyle> fontStyles, float fontSize, Color color, double confidence) {
		this.text = text;
		this.fontName = fontName;
		this.fontStyles = EnumSet.copyOf(fontStyles);
		this.fontSize = fontSize;
		this.color = color;
		this.confidence = confidence;
	}

	/**
	 * Gets the font to be used by the glyph.
	 */
	public final Font getFont(Dpi dpi, FontMapper fontMapper, FontBuilder fontBuilder) throws OcrException {
		if (fontMapper == null)
			throw new IllegalArgumentException(strings[2]);
		if (fontBuilder == null)
			throw new IllegalArgumentException(strings[1]);
		
		FontFamily fontFamily = this.getFontFamily(fontMapper);
    	return fontBuilder.buildFont(fontFamily, this.fontSize, fontMapper.remapStyle(fontFamily, this.fontStyles));
	}
	
	/**
	 * Gets the name of the font to be used by the glyph.
	 */
	public final String getFontName(FontMapper fontMapper) {
		if (fontMapper == null)
			throw new IllegalArgumentException(strings[0]);
		
		return fontMapper.mapToFontName(this.fontName);
	}
	
	/**
	 * Gets the family of the font to be used by the glyph.
	 */
	public final FontFamily getFontFamily(FontMapper fontMapper) {
		if (fontMapper == null)
			throw new IllegalArgumentException(strings[3]);
		
		return fontMapper.mapToFontFamily(this.fontName);
	}
	
	/**
	 * Gets the style of the font to be used by the glyph.
	 */
	public final EnumSet<FontStyle> getFontStyle(FontMapper fontMapper) {
		if (fontMapper == null)
			throw new IllegalArgumentException(strings[4]);
		
		return fontMapper.remapStyle(this.getFontFamily(fontMapper), this.fontStyles);
	}
	
	/**
	 * Gets the size of the font used by the glyph.
	 */
	public final float getFontSize(Dpi dpi) {
		return this.fontSize;
	}
	
	/**
	 * Associated OcrGlyph
	 */
	public final OcrGlyph getGlyph() {
		return this.glyph;
	}
	
	public final void setGlyph(OcrGlyph glyph) {
		this.glyph = glyph;
	}
	
	/**
	 * The bounds, as defined in the source image coordinate system, of the glyph within the line.
	 */
	public final Rectangle getBounds() {
		return this.bounds;
	}
	
	public final void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}
	
	/**
	 * The text baseline for the glyph.
	 */
	public final int getBaseline() {
		return this.baseline;
	}
	
	public final void setBaseline(int baseline) {
		this.baseline = baseline;
	}

	/**
	 * The text this glyph represents.
	 */
	public final String getText() {
		return this.text;
	}
	
	/**
	 * The character this glyph represents.
	 */
	public final char getChar() {
		return this.text.charAt(0);
	}

	public final boolean isSingleton() {
		return true;
	}

	public final double getConfidence() {
		return this.confidence;
	}

	/**
	 * The color to be used to draw the glyph in the text layer.
	 */
	public final Color getColor() {
		return this.color;
	}

	public final void setColor(Color color) {
		this.color = color;
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		// XOR each character with a key that cycles every five positions
		while (i < chars.length) {
			chars[i] ^= (i % 5) == 0 ? 68 : (i % 5) == 1 ? 70 : (i % 5) == 2 ? 98 : (i % 5) == 3 ? 29 : 111;
			i++;
		}
		return new String(chars).intern();
	}

	static {
		strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
	}

}
