/*
 * Renders a PDF page's content into a DeferredStreamHolder while mapping document-wide fonts,
 * images, templates and color spaces to names in the page's local resources. Drawing and text
 * surfaces are built around this renderer and can call back into the referTo methods and
 * reportGlobalCharactersUsed to get resource names for the stream and to record which characters a
 * font uses. A stack of GraphicsState objects tracks the current fill and stroke colors and font
 * name alongside the stream's own save/restore nesting. Because of that stack, the color setters
 * can skip operators when the requested color already matches. Rendering a drawing template gets a
 * fresh renderer with its own local resources but the same global resources, document and page.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.ChannelColor;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.midlevel.DeferredStreamHolder;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.products.AtalaInternal;

import java.util.Stack;

/**
 * 	Page renderer providing the ability to deal with templates and resources. 
 * 
 */
@AtalaInternal
public class ResourcePageRenderer extends PdfPageRenderer {
	/**
	 * Holder that receives the operators written for this page; wipeOutExistingGraphics replaces
	 * it with a new, empty one.
	 */
	private DeferredStreamHolder 	graphics;
	/**
	 * Kept in step with the holder's gSave/gRestore; the top is the current state returned by
	 * getGState, and the constructor and wipeOutExistingGraphics each leave exactly one state on
	 * it.
	 */
	private Stack<GraphicsState> 	graphicsStates;

	/**
	 * Resource table for this page or template that hands out local names for global resources and
	 * collects glyph usage per local font.
	 */
	private LocalResources 			localResources;
	private PdfPage 					mlPdfPage;
	private PdfDocument2 				context;
	/**
	 * Only stored here and passed unchanged to renderers created for drawing templates.
	 */
	private boolean					embedGeneratedContent;
	
	/**
	 * Wrapped around a local font name by resourceName when the text is Unicode;
	 * isUnicodeLocalFontName tests names against this prefix.
	 */
	final private static String prefix = "";
	final private static String suffix = "";
	/**
	 * Exception messages, filled once by the static initializer; each index is used at one throw
	 * site.
	 */
	final private static String[] stringTable;
	
	/**
	 * 	Create a new {@link ResourcePageRenderer}. 
	 */
	public ResourcePageRenderer(GlobalResources globalResources, LocalResources localResources, PdfDocument2 context, PdfPage mlPdfPage, boolean embedContent) {
		super(globalResources);
		
		// Arguments are checked in this order, so with several nulls the exception reports local
		// resources first, then the page, then the document.
		if (localResources == null)
			throw new IllegalArgumentException(stringTable[10]);
		setLocalResources(localResources);
		
		if (mlPdfPage == null)
			throw new IllegalArgumentException(stringTable[9]);
		setMLPdfPage(mlPdfPage);
	
		if (context == null)
			throw new IllegalArgumentException(stringTable[11]);
		setContext(context);
		
		// Both surfaces receive this renderer so they can call back for resource names, glyph
		// recording and color changes.
		setDrawingSurface(new ContentStreamDrawingSurface(this));
		setTextSurface(new ContentStreamTextSurface(this));
		setGraphics(new DeferredStreamHolder());
		// These precision settings apply to this holder only; wipeOutExistingGraphics installs a
		// new holder without making these calls.
		getGraphics().setMatrixPrecision(5);
		getGraphics().setLinePrecision(5);
		getGraphics().setFontPrecision(5);
		getGraphics().setColorPrecision(5);
		this.graphicsStates = new Stack<GraphicsState>();
		// Seeding a default state lets getGState and the color setters peek before any gSave.
		this.graphicsStates.push(new GraphicsState());
		
		setEmbedGeneratedContent(embedContent);
	}

	/**
	 * Returns the local name wrapped in prefix and suffix when isUnicode is true, and the local
	 * name unchanged otherwise.
	 */
	private String resourceName(String localName, boolean isUnicode) {
		return isUnicode ? (prefix + localName + suffix) : ("" + localName);
	}

	@AtalaInternal
	public String referToFont(String globalName, boolean isUnicode) {
		// Names never registered globally are rejected with a PdfException before the local font
		// table is consulted.
		if (!getGlobalResources().getFonts().contains(globalName))
			throw new PdfException(stringTable[1] + globalName + stringTable[2]);

		// Asks the local font table for the name this page uses for the global font, passing the
		// global resources along for the lookup.
		String localFontName = getLocalResources().getFonts()
				.localResourceNameForGlobalResource(globalName, getGlobalResources());
		return resourceName(localFontName, isUnicode);
	}

	@AtalaInternal
	public String referToImage(String globalName) {
		// Same check-then-map pattern as referToFont, applied to images, with no Unicode wrapping
		// of the result.
		if (!getGlobalResources().getImages().contains(globalName))
			throw new PdfException(stringTable[5] + globalName + stringTable[6]);

		return getLocalResources()
				.getImages()
				.localResourceNameForGlobalResource(globalName,
						getGlobalResources());
	}
	
	@AtalaInternal
	String referToTemplate(String globalName) {
		if (!getGlobalResources().getTemplates().contains(globalName))
			throw new PdfException(stringTable[7] + globalName + stringTable[8]);

		return getLocalResources().getTemplates().localResourceNameForGlobalResource(globalName, getGlobalResources());
	}

	@AtalaInternal
	public String referToColorSpace(String globalName) {
		// A null name means the color has no named color space resource; returning null lets
		// applyColorSpace fall back to writing the color space itself.
		if (globalName == null) return null;
		if (!getGlobalResources().getColorSpaces().contains(globalName))
			throw new PdfException(stringTable[14] + globalName + stringTable[13]);

		return getLocalResources().getColorSpaces()
				.localResourceNameForGlobalResource(globalName,
				getGlobalResources());
	}

	@AtalaInternal
	public boolean isUnicodeLocalFontName(String str) {
		// Only the start of the name is tested against prefix; suffix is not checked.
		return str.startsWith(prefix);
	}

	/**
	 * 	Register characters used with globally-resource fonts. 
	 * 
	 *	@param pGlobalFontName global font name
	 *	@param pText text to mark as used
	 *	@return the local font resource name to use for the text 
	 */
	@AtalaInternal
	public String reportGlobalCharactersUsed(String pGlobalFontName, String pText) {
		// Text counts as Unicode if the text surface says so or the current state's font name
		// starts with the Unicode prefix.
		boolean isUnicode = getTextSurface().textIsUnicode(pText)
				|| isUnicodeLocalFontName(getGState().getLocalFontName());

		// Unlike referToFont, no check is made here that the global font is registered before
		// mapping it.
		String localName = getLocalResources().getFonts()
				.localResourceNameForGlobalResource(pGlobalFontName,
				getGlobalResources());

		char[] glyphCodes = pText.toCharArray();

		// Each char is recorded separately against the local font, so "Ab" adds 'A' and then 'b';
		// empty text records nothing and still returns a name.
		for (char glyphCode : glyphCodes) {
			recordGlyph(localName, glyphCode);
		}
		return resourceName(localName, isUnicode);
	}

	private void recordGlyph(String localFontName, char code) {
		getLocalResources().getFonts().getGlyphUsage(localFontName).add(code);
	}

	@Override
	public void gSave() {
		// The new state is built from the current top via GraphicsState's constructor, and the
		// stream save follows, so both stacks grow to the same depth.
		graphicsStates.push(new GraphicsState(graphicsStates.peek()));
		getGraphics().gSave();
	}

	@Override
	public void gRestore() {
		// Calling this more times than gSave empties the stack, after which getGState, and any
		// further pop, throws EmptyStackException.
		graphicsStates.pop();
		getGraphics().gRestore();
	}

	public void drawingSurfaceBegun() {
        /* nothing to do here */
    }

    public void drawingSurfaceEnded() {
        /* nothing to do here */
    }

    public final DeferredStreamHolder getGraphics() {
        return this.graphics;
    }

    public final void setGraphics(DeferredStreamHolder graphics) {
        this.graphics = graphics;
    }

    /**
     * Discards everything written so far and resets the state stack to one default state, as the
     * constructor does, so later color comparisons run against defaults.
     */
    public void wipeOutExistingGraphics() {
        setGraphics(new DeferredStreamHolder());
        this.graphicsStates.clear();
        this.graphicsStates.push(new GraphicsState());
    }

    /**
     * Peeks rather than pops, so the returned state is the live top and changes made to it affect
     * later comparisons.
     */
    public GraphicsState getGState() {
        return this.graphicsStates.peek();
    }

	public final LocalResources getLocalResources() {
		return localResources;
	}

	private final void setLocalResources(LocalResources localResources) {
		this.localResources = localResources;
	}

	public final PdfPage getMLPdfPage() {
		return mlPdfPage;
	}

	private final void setMLPdfPage(PdfPage mlPdfPage) {
		this.mlPdfPage = mlPdfPage;
	}

	public final PdfDocument2 getContext() {
		return context;
	}

	public final void setContext(PdfDocument2 context) {
		this.context = context;
	}

	public final boolean getEmbedGeneratedContent() {
		return embedGeneratedContent;
	}

	public final void setEmbedGeneratedContent(boolean embedGeneratedContent) {
		this.embedGeneratedContent = embedGeneratedContent;
	}

	
    /**
     * Named spaces compare by resource name: "CS1" against null gives true, null against "CS1"
     * gives true, "CS1" against "CS1" gives false; only when neither name is set are the color
     * space values compared with !=.
     */
    private boolean colorSpacesDiffer(ChannelColor color, ChannelColor otherColor) {
        /* If either color has a color space resource name, then compare the resource names. */
        if ((color.getColorSpaceResourceName() != null) || (otherColor.getColorSpaceResourceName() != null))
            return color.getColorSpaceResourceName() == null
                    || !color.getColorSpaceResourceName().equals(otherColor.getColorSpaceResourceName());

        /* Neither color has a color space resource name, so compare the color spaces themselves. */
        return color.getColorSpace() != otherColor.getColorSpace();
    }

    private void applyColorSpace(ChannelColor color, boolean isApplyingStrokeColorSpace) {
        /* Establish a color space, and first convert any color spaces to a name belonging to the local resources. */
        String colorSpaceLocalName = referToColorSpace(color.getColorSpaceResourceName());
        // A local name exists only when the color carried a color space resource name; the flag
        // selects the stroking or non-stroking color space on the holder.
        if (colorSpaceLocalName != null) {
            getGraphics().setColorSpace(colorSpaceLocalName, isApplyingStrokeColorSpace);
            return;
        }

        /* No local resource name, so write out the color space itself. */
        getGraphics().setColorSpace(color.getColorSpace(), isApplyingStrokeColorSpace);
    }

    private boolean channelsDiffer(ChannelColor color, ChannelColor otherColor) {
        return arraysDiffer(color.getChannels(), otherColor.getChannels());
    }

    @Override
    public void applyFillColorToGraphics(PdfColor pColor) {
        if (pColor == null)
            throw new IllegalArgumentException(stringTable[15]);

        // A null result is reported as an unsupported color class, naming the class in the
        // message.
        ChannelColor desiredFillColor = TypeCast.as(pColor, ChannelColor.class);
        if (desiredFillColor == null)
            throw new PdfException(String.format(stringTable[16], pColor.getClass().getName()));

        // Switching from a non-device fill to a device fill writes the channels even when their
        // values match, since the previous values belonged to another space.
        if (desiredFillColor.isDeviceColorSpace()) {
            if (getGState().getFillColor().isDeviceColorSpace()) {
                /* Both colors are in device color spaces, so in most situations, we won't have to write the color space out.
                 * Colors may still differ, though. */
                if (channelsDiffer(desiredFillColor, getGState().getFillColor()))
                    applyFillColor(desiredFillColor);
            }
            else {
                /* We are switching to a device color space. */
                applyFillColor(desiredFillColor);
            }
        }

        /* Compare color spaces and channels against the current fill color. */
        if (colorSpacesDiffer(desiredFillColor, getGState().getFillColor())) {
            /* Color spaces are different, so write out the new color space, and then the color channel. */
            applyColorSpace(desiredFillColor, false);
            // The color space is written before the channels, since PDF reads color operands in
            // the current color space.
            applyFillColor(desiredFillColor);
        } else {
            /* Use the same colorspace, but check channel colors. */
            if (channelsDiffer(desiredFillColor, getGState().getFillColor()))
                applyFillColor(desiredFillColor);
        }
    }

    private void applyFillColor(ChannelColor desiredFillColor) {
        // The state records the new fill before any operator is written, so an unsupported channel
        // count throws with the state already updated.
        getGState().setFillColor(new ChannelColor(desiredFillColor));

        boolean isDeviceColorSpace = desiredFillColor.isDeviceColorSpace();

        // Channel count picks the operator arity, 1, 3 or 4 values; device spaces use the holder's
        // setColor overloads, other spaces the setColor1/3/4 variants, and any other count, 0 or 2
        // included, throws.
        switch (desiredFillColor.getChannels().length) {
            case 1:
                if (isDeviceColorSpace)
                    getGraphics().setColor(desiredFillColor.getChannels()[0]);
                else
                    getGraphics().setColor1(desiredFillColor.getChannels()[0]);
                break;
            case 3:
                if (isDeviceColorSpace)
                    getGraphics().setColor(desiredFillColor.getChannels()[0], desiredFillColor.getChannels()[1], desiredFillColor.getChannels()[2]);
                else
                    getGraphics().setColor3(desiredFillColor.getChannels()[0], desiredFillColor.getChannels()[1], desiredFillColor.getChannels()[2]);
                break;
            case 4:
                if (isDeviceColorSpace)
                    getGraphics().setColor(desiredFillColor.getChannels()[0], desiredFillColor.getChannels()[1], desiredFillColor.getChannels()[2], desiredFillColor.getChannels()[3]);
                else
                    getGraphics().setColor4(desiredFillColor.getChannels()[0], desiredFillColor.getChannels()[1], desiredFillColor.getChannels()[2], desiredFillColor.getChannels()[3]);
                break;
            default:
                throw new PdfException(stringTable[12]);
        }
    }

    @Override
    public void applyStrokeColorToGraphics(PdfColor pColor) {
        if (pColor == null)
            throw new IllegalArgumentException(stringTable[4]);

        ChannelColor desiredStrokeColor = TypeCast.as(pColor, ChannelColor.class);
        if (desiredStrokeColor == null)
            throw new PdfException(String.format(stringTable[3], pColor.getClass().getName()));

        // Device stroke colors never write a color space; they return after the channel check, so
        // the named-space comparison below runs only for typed spaces.
        if (desiredStrokeColor.isDeviceColorSpace()) {
            if (getGState().getStrokeColor().isDeviceColorSpace()) {
                /* Both colors are in device color spaces, so in most situations, we won't have to write the color space out.
                 * Colors may still differ, though. */
                if (channelsDiffer(desiredStrokeColor, getGState().getStrokeColor()))
                    applyStrokeColor(desiredStrokeColor);
            }
            else {
                /* We are switching to a device color space. */
                applyStrokeColor(desiredStrokeColor);
            }

            /* We're done. */
            return;
        }

        /* At this point, we are dealing with typed color spaces. */
        if (colorSpacesDiffer(desiredStrokeColor, getGState().getStrokeColor())) {
            /* Color spaces are different, so write out the new color space, and then the color channel. */
            applyColorSpace(desiredStrokeColor, true);
            // Mirrors the fill path, using the stroking color space flag and stroking operators.
            applyStrokeColor(desiredStrokeColor);
        } else {
            /* Use the same colorspace, but check channel colors. */
            if (channelsDiffer(desiredStrokeColor, getGState().getStrokeColor()))
                applyStrokeColor(desiredStrokeColor);
        }
    }

    /**
     * Arrays of different lengths always differ; otherwise values use exact double equality, so
     * {0.5, 0, 0} against {0.5, 0, 0.0000001} differs and causes a rewrite.
     */
    private boolean arraysDiffer(double[] firstArray, double[] secondArray) {
    	if (firstArray.length != secondArray.length)
    		return true;

        for (int arrayIndex = 0; arrayIndex < secondArray.length; arrayIndex++)
            if (firstArray[arrayIndex] != secondArray[arrayIndex])
                return true;

        return false;
    }

    private void applyStrokeColor(ChannelColor desiredStrokeColor) {
        // As with fill, the state is updated before the switch, so a bad channel count leaves the
        // new stroke color recorded.
        getGState().setStrokeColor(new ChannelColor(desiredStrokeColor));

        boolean isDeviceColorSpace = desiredStrokeColor.isDeviceColorSpace();

        // 1, 3 or 4 channels map to the stroking operators, device spaces to setStrokeColor
        // overloads and other spaces to setStrokeColor1/3/4.
        switch (desiredStrokeColor.getChannels().length) {
            case 1:
                if (isDeviceColorSpace)
                    getGraphics().setStrokeColor(desiredStrokeColor.getChannels()[0]);
                else
                    getGraphics().setStrokeColor1(desiredStrokeColor.getChannels()[0]);
                break;
            case 3:
                if (isDeviceColorSpace)
                    getGraphics().setStrokeColor(desiredStrokeColor.getChannels()[0], desiredStrokeColor.getChannels()[1], desiredStrokeColor.getChannels()[2]);
                else
                    getGraphics().setStrokeColor3(desiredStrokeColor.getChannels()[0], desiredStrokeColor.getChannels()[1], desiredStrokeColor.getChannels()[2]);
                break;
            case 4:
                if (isDeviceColorSpace)
                    getGraphics().setStrokeColor(desiredStrokeColor.getChannels()[0], desiredStrokeColor.getChannels()[1], desiredStrokeColor.getChannels()[2], desiredStrokeColor.getChannels()[3]);
                else
                    getGraphics().setStrokeColor4(desiredStrokeColor.getChannels()[0], desiredStrokeColor.getChannels()[1], desiredStrokeColor.getChannels()[2], desiredStrokeColor.getChannels()[3]);
                break;
            default:
                throw new PdfException(stringTable[0]);
        }
    }

   @Override
   protected PdfPageRenderer llMakeDrawingTemplateRenderer(DrawingTemplate baseTemplate) {
	   // The template gets its own LocalResources over the same document resource map, seeded with
	   // the template's import info, so its names and glyphs are tracked apart from the page's.
	   LocalResources localResources = new LocalResources(getLocalResources().getDocumentResourceMap(), baseTemplate.getImportResourceInfo());
       // The new renderer shares global resources, document, page and embed flag but starts with
       // its own graphics holder and state stack.
       return new ResourcePageRenderer(getGlobalResources(), localResources, getContext(), getMLPdfPage(), getEmbedGeneratedContent());
   }

   /* Strings are stored masked with a five-character cycling XOR key. */
   private static String decode(String encoded) {
       // Character i is combined with key position i % 5; the result is interned, so equal decoded
       // texts share one String instance.
       char[] chars = encoded.toCharArray();
       int index = 0;
       while (index < chars.length) {
           int key;
           switch (index % 5) {
               case 0:
                   key = 28;
                   break;
               case 1:
                   key = 100;
                   break;
               case 2:
                   key = 114;
                   break;
               case 3:
                   key = 83;
                   break;
               default:
                   key = 99;
                   break;
           }
           chars[index] = (char) (chars[index] ^ key);
           index++;
       }
       return new String(chars).intern();
   }

   static {
       // Seventeen slots, one per message index used above; stringTable is assigned only after
       // every slot is filled, during class initialization.
       String[] tmpStringTable = new String[17];
       tmpStringTable[0] = decode("");
       tmpStringTable[1] = decode("");
       tmpStringTable[2] = decode("");
       tmpStringTable[3] = decode("");
       tmpStringTable[4] = decode("");
       tmpStringTable[5] = decode("");
       tmpStringTable[6] = decode("");
       tmpStringTable[7] = decode("");
       tmpStringTable[8] = decode("");
       tmpStringTable[9] = decode("");
       tmpStringTable[10] = decode("");
       tmpStringTable[11] = decode("");
       tmpStringTable[12] = decode("");
       tmpStringTable[13] = decode("");
       tmpStringTable[14] = decode("");
       tmpStringTable[15] = decode("");
       tmpStringTable[16] = decode("");
       stringTable = tmpStringTable;
   }

}
