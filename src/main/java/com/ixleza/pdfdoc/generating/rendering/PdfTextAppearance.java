/*
 * Holds the text-state settings for drawing text: matrix, spacings, horizontal scaling, leading,
 * render mode, rise, font, size, and fill and stroke colors. fromMLPdfGState fills them from a
 * graphics state's text state and colors. toDAString goes the other way: it queues operators on a
 * DeferredStreamHolder and writes its display list through a ContentStreamWriter into a string.
 * Most properties pair with an isXxxDefault test against the constants below, and toDAString uses
 * the same comparisons to leave out settings still at their initial values.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorConverter;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfTextRenderMode;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.midlevel.ContentStreamWriter;
import com.ixleza.pdfdoc.midlevel.DeferredStreamHolder;
import com.ixleza.pdfdoc.midlevel.GraphicsState;
import com.ixleza.products.AtalaInternal;

import java.io.UnsupportedEncodingException;

public class PdfTextAppearance
{
	/**
	 * Initial values set by the no-argument constructor and compared against by toDAString and the
	 * isXxxDefault methods; the properties are double, so these int constants widen and 0.0
	 * matches 0 and 100.0 matches 100.
	 */
	private static final int DEFAULT_CHARACTER_SPACING = 0;
	private static final int DEFAULT_WORD_SPACING = 0;
	private static final int DEFAULT_HORIZONTAL_SCALING = 100;
	private static final int DEFAULT_LEADING = 0;
	/**
	 * Assigned FILL_TEXT in the static block at the end of the class; class initialization
	 * finishes before any constructor runs, so the constructor never sees it unset.
	 */
	private static final PdfTextRenderMode DEFAULT_RENDER_MODE;
	private static final int DEFAULT_FONT_SIZE = 0;
	private static final int DEFAULT_RISE = 0;
	
	
	/**
	 * Starts from the identity matrix, black fill, no stroke color and the defaults above; the
	 * font name is not set here and stays null until setFontName is called.
	 */
	public PdfTextAppearance()
	{
		setMatrix(PdfTransform.identity());
		setCharacterSpacing(PdfTextAppearance.DEFAULT_CHARACTER_SPACING);
		setWordSpacing(PdfTextAppearance.DEFAULT_WORD_SPACING);
		
		setHorizontalScaling(PdfTextAppearance.DEFAULT_HORIZONTAL_SCALING);
		setLeading(PdfTextAppearance.DEFAULT_LEADING);
		setRenderMode(PdfTextAppearance.DEFAULT_RENDER_MODE);
		setRise(PdfTextAppearance.DEFAULT_RISE);
		setFillColor(PdfColorFactory.fromGray(0.0));
		setStrokeColor(null);
		setFontSize(PdfTextAppearance.DEFAULT_FONT_SIZE);
	}
	
	/**
	 * Runs the default constructor first so every other property gets its initial value, then
	 * overrides font name and size.
	 */
	public PdfTextAppearance(String fontName, double fontSize)
	{
		this();
		setFontName(fontName);
		setFontSize(fontSize);
	}

	@AtalaInternal
	public static PdfTextAppearance fromMLPdfGState(GraphicsState gstate)
	{
		// A null graphics state yields null rather than an appearance.
		if (gstate == null)
		{
			return null;
		}
		// Each text-state value read below replaces the constructor's default; the font name is
		// taken from the state's font object and the render mode is mapped through
		// PdfTextRenderMode.valueOf.
		PdfTextAppearance textAppearance = new PdfTextAppearance();
		
		textAppearance.setMatrix(gstate.getTextState().getTm());
		textAppearance.setCharacterSpacing(gstate.getTextState().getTc());
		textAppearance.setWordSpacing(gstate.getTextState().getTw());
		textAppearance.setHorizontalScaling(gstate.getTextState().getTh());
		textAppearance.setLeading(gstate.getTextState().getTl());
		textAppearance.setFontName(gstate.getTextState().getTf().getName());
		textAppearance.setFontSize(gstate.getTextState().getTfs());
		textAppearance.setRenderMode(PdfTextRenderMode.valueOf(gstate.getTextState().getTMode()));
		textAppearance.setRise(gstate.getTextState().getTRise());
		
		// Both colors are converted from the state's color values together with their color space,
		// so the result need not match the constructor's black fill and null stroke.
		textAppearance.setStrokeColor(PdfColorConverter.fromMLPdfColorRepresentation(gstate.getStrokeColor(), gstate.getStrokeColorSpace()));
		textAppearance.setFillColor (PdfColorConverter.fromMLPdfColorRepresentation(gstate.getFillColor(), gstate.getFillColorSpace()));
		
		return textAppearance;
	}
   
	@AtalaInternal
	public String toDAString(String DAFontName)
	{
		// Font and non-null colors are always queued, while the later settings are queued only
		// when they differ from their defaults; for example a horizontal scaling of 100 adds
		// nothing, while 80 adds a scaling operator with 80.
		DeferredStreamHolder holder = new DeferredStreamHolder();
	
		holder.beginText();
		
		// A null stroke color, the constructor's default, emits no stroke color operator.
		if (this.getStrokeColor() != null)
		{
			holder.setStrokeColor(this.getStrokeColor());
		}
	
		if (this.getFillColor() != null)
		{
			holder.setColor(this.getFillColor());
		}
	
		// The font is written under the name passed in, not getFontName, and with the current size
		// even when that size is 0.
		holder.setFont(DAFontName, this.getFontSize());
	
		if (this.isMatrixDefault() == false)
		{
			holder.textTransform(this.getMatrix());
		}

		if (this.getCharacterSpacing() != DEFAULT_CHARACTER_SPACING)
		{
			holder.setCharSpacing(this.getCharacterSpacing());
		}

		if (this.getWordSpacing() != DEFAULT_WORD_SPACING)
		{
			holder.setWordSpacing(this.getWordSpacing());
		}

		if (this.getHorizontalScaling() != DEFAULT_HORIZONTAL_SCALING)
		{
			holder.setTextHorizontalScalePercentage(this.getHorizontalScaling());
		}

		if (this.getLeading() != DEFAULT_LEADING)
		{
			holder.setTextLeading(this.getLeading());
		}

		// Enum constants are singletons, so reference comparison is enough; the mode is converted
		// to the holder's own render-mode type before it is queued.
		if (this.getRenderMode() != DEFAULT_RENDER_MODE)
		{
			holder.setTextRenderingMode(this.getRenderMode().toMLTextRenderMode());
		}

		if (this.getRise() != DEFAULT_RISE)
		{
			holder.setTextRise(this.getRise());
		}

		MemoryImageOutputStream content;
		byte [] bytes;

		content = new MemoryImageOutputStream();
		ContentStreamWriter writer;

		// The writer serializes the display list operators into the in-memory stream, whose bytes
		// become the returned string.
		writer = new ContentStreamWriter(content);
		// drop the first display list entry before writing the rest out
		holder.getDisplayList().remove(0);
		holder.getDisplayList().rip(writer);
		

		bytes = content.toArray();

			try
			{
				// The bytes are decoded with the charset named by this table entry; if the runtime
				// does not support that charset, the method returns null instead of throwing.
				return new String(bytes, decodedStrings[2]);
			}
			catch (UnsupportedEncodingException e)
			{
				return null;
			}
	
	}
	

	@AtalaInternal
	public boolean isStroked()
	{
		// True only for the four modes that stroke: fill-then-stroke, fill-stroke-and-clip,
		// stroke, and stroke-and-clip.
		return (getRenderMode() == PdfTextRenderMode.FILL_THEN_STROKE_TEXT || getRenderMode() == PdfTextRenderMode.FILL_STROKE_TEXT_AND_CLIP || getRenderMode() == PdfTextRenderMode.STROKE_TEXT || getRenderMode() == PdfTextRenderMode.STROKE_TEXT_AND_CLIP);
	}

	@AtalaInternal
	public boolean IsFilled()
	{
		// True only for the four modes that fill; stroke-only modes and modes not listed here give
		// false.
		return (getRenderMode() == PdfTextRenderMode.FILL_STROKE_TEXT_AND_CLIP || getRenderMode() == PdfTextRenderMode.FILL_TEXT || getRenderMode() == PdfTextRenderMode.FILL_TEXT_AND_CLIP || getRenderMode() == PdfTextRenderMode.FILL_THEN_STROKE_TEXT);
	}

	@AtalaInternal
	public boolean isMatrixDefault()
	{
		// Delegates to PdfTransform.isIdentity, so toDAString emits a text matrix only for a
		// non-identity transform.
		return getMatrix().isIdentity();
	}
	
	
	/**
	 * The transformation matrix applied to text. Initial value is identity matrix
	 */
	public final PdfTransform getMatrix()
	{
		return matrix;
	}

	public final void setMatrix(PdfTransform value)
	{
		matrix = value;
	}
	
	private PdfTransform matrix;

	@AtalaInternal
	public boolean isCharacterSpacingDefault()
	{
		return getCharacterSpacing() == PdfTextAppearance.DEFAULT_CHARACTER_SPACING;
	}
	
	public final double getCharacterSpacing()
	{
		return characterSpacing;
	}

	public final void setCharacterSpacing(double value)
	{
		characterSpacing = value;
	}
	
	private double characterSpacing;
	
	
	@AtalaInternal
	public boolean isWordSpacingDefault()
	{
		return getWordSpacing() == PdfTextAppearance.DEFAULT_WORD_SPACING;
	}
	
	/**
	 * The word spacing applied to text. Initial value is 0.0
	 */
	public final double getWordSpacing()
	{
		return wordSpacing;
	}

	public final void setWordSpacing(double value)
	{
		wordSpacing = value;
	}
	
	private double wordSpacing;
   

	@AtalaInternal
	public boolean isHorizontalScalingDefault()
	{
		return getHorizontalScaling() == PdfTextAppearance.DEFAULT_HORIZONTAL_SCALING;
	}

	
	/**
	 * The horizontal scaling applied to text, in percent. Initial value is 100
	 */
	public final double getHorizontalScaling()
	{
		return horizontalScaling;
	}

	public final void setHorizontalScaling(double value)
	{
		horizontalScaling = value;
	}
	
	private double horizontalScaling;
	
	

	@AtalaInternal
	public boolean isLeadingDefault()
	{
		return getLeading() == PdfTextAppearance.DEFAULT_LEADING;
	}

	
	/**
	 * The leading applied to text. Initial value is 0.0
	 */
	public final double getLeading()
	{
		return leading;
	}

	public final void setLeading(double value)
	{
		leading = value;
	}
	
	private double leading;
	

	@AtalaInternal
	public boolean isFontNameDefault()
	{
		return false;
	}

	
	/**
	 * The name of the font to be used
	 */
	public final String getFontName()
	{
		return fontName;
	}

	public final void setFontName(String value)
	{
		fontName = value;
	}
	
	private String fontName;
	
	
	@AtalaInternal
	public boolean isFontSizeDefault()
	{
		return false;
	}

	
	/**
	 * The font size. Initial value is 0.0
	 */
	public final double getFontSize()
	{
		return fontSize;
	}

	public final void setFontSize(double value)
	{
		fontSize = value;
	}
	
	private double fontSize;
	

	@AtalaInternal
	public boolean isRenderModeDefault()
	{
		return getRenderMode() == PdfTextAppearance.DEFAULT_RENDER_MODE;
	}

	
	/**
	 * The text rendering mode. Initial value is FILL_TEXT
	 */
	public final PdfTextRenderMode getRenderMode()
	{
		return renderMode;
	}

	public final void setRenderMode(PdfTextRenderMode value)
	{
		renderMode = value;
	}
	
	private PdfTextRenderMode renderMode;
   

	@AtalaInternal
	public boolean isRiseDefault()
	{
		return getRise() == PdfTextAppearance.DEFAULT_RISE;
	}

	
	/**
	 * The text rise. Initial value is 0.0
	 */
	public final double getRise()
	{
		return rise;
	}

	public final void setRise(double value)
	{
		rise = value;
	}
	
	private double rise;
   

	@AtalaInternal
	public boolean needsFillColor()
	{
		// Tests the lowercased enum name of the render mode for a substring from the string table,
		// rather than listing modes the way IsFilled does.
		return getRenderMode().toString().toLowerCase().contains(decodedStrings[1]);
	}

	
	/**
	 * The color to fill text with, if specified. Default is black.
	 */
	public final PdfColor getFillColor()
	{
		return fillColor;
	}

	public final void setFillColor(PdfColor value)
	{
		fillColor = value;
	}
	
	private PdfColor fillColor;

	
	@AtalaInternal
	public boolean needsStrokeColor()
	{
		// Same name-substring test as needsFillColor, using a different table entry.
		return getRenderMode().toString().toLowerCase().contains(decodedStrings[0]);
	}

	
	/**
	 * The color to stroke text outlines with, if specified. Default is null.
	 */
	public final PdfColor getStrokeColor()
	{
		return strokeColor;
	}

	public final void setStrokeColor(PdfColor value)
	{
		strokeColor = value;
	}
	
	private PdfColor strokeColor;
	
    private static final String[] decodedStrings = {"", "", ""};
	static
	{
		// Runs after the static field initializers above, including decodedStrings.
		DEFAULT_RENDER_MODE = PdfTextRenderMode.FILL_TEXT;
	}
}
