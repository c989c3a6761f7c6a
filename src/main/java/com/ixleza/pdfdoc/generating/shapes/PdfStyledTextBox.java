package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.List;

/**
 * Represents a PDF styled text box object.
 */
public class PdfStyledTextBox
        extends PdfBaseTextShape
        implements PdfTextContainer
{
    private static final long serialVersionUID = 1L;
    private PdfBounds bounds;
    private String initialText;
    private String text;
    private List<StyledTextFragment> textFragments;
    private PdfTextStyle textStyle;
    private static final String[] MESSAGES;

    // Decodes the message strings when the class is loaded.
    static
    {
        String[] decoded = new String[3];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int stage = -1;
        outer:
        while (true)
        {
            int currentStage = stage;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int skipDecode;
            if (length == 1)
            {
                skipDecode = 0;
            }
            else
            {
                skipDecode = 1;
            }
            while (true)
            {
                if (skipDecode == 0)
                {
                    char[] current = buffer;
                    int slot = position;
                    while (true)
                    {
                        char c = current[slot];
                        int key;
                        switch (position % 5)
                        {
                            case 0:
                                key = 1;
                                break;
                            case 1:
                                key = 65;
                                break;
                            case 2:
                                key = 101;
                                break;
                            case 3:
                                key = 98;
                                break;
                            default:
                                key = 16;
                                break;
                        }
                        current[slot] = (char) (c ^ key);
                        position++;
                        if (limit != 0)
                        {
                            break;
                        }
                        current = buffer;
                        slot = limit;
                    }
                    skipDecode = 1;
                    continue;
                }
                if (limit <= position)
                {
                    String value = new String(buffer).intern();
                    switch (currentStage)
                    {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            stage = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            MESSAGES = decoded;
                            break outer;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            stage = 0;
                            continue outer;
                    }
                }
                skipDecode = 0;
            }
        }
    }

    /**
     * Initializes a new instance of the {@link PdfStyledTextBox} class with the given font name  and bounds.
     * @param fontName The name of the font of the text.
     * @param bounds The bounds  in the text box is contained.
     */
    public PdfStyledTextBox(String fontName, PdfBounds bounds)
    {
        super(fontName, 12.0);
        initialText = fontName;
        setBounds(bounds);
    }

    /**
     * Initializes a new instance of the {@link PdfStyledTextBox} class with the given base object.
     * @param baseStyledTextBox The styled text box to copy.
     */
    public PdfStyledTextBox(PdfStyledTextBox baseStyledTextBox)
    {
        super(baseStyledTextBox);
        setBounds(baseStyledTextBox.getBounds());
        this.initialText = baseStyledTextBox.initialText;
        this.text = baseStyledTextBox.text;
        this.textFragments = baseStyledTextBox.textFragments;
        this.textStyle = baseStyledTextBox.textStyle;
    }

    /**
     * Gets the bounds for this styled text box.
     * @return The bounds for this styled text box.
     */
    public final PdfBounds getBounds()
    {
        return bounds;
    }

    /**
     * Sets the bounds for this styled text box.
     * @param bounds The bounds for this styled text box.
     */
    public final void setBounds(PdfBounds bounds)
    {
        if (bounds == null)
        {
            throw new IllegalArgumentException(MESSAGES[1]);
        }
        this.bounds = new PdfBounds(bounds);
    }

    /**
     * Gets the text displayed in this styled text box.
     * @return The text displayed in this styled text box.
     */
    @Override
    public String getText()
    {
        return text;
    }

    /**
     * Sets the text displayed in this styled text box.
     * @param value The text displayed in this styled text box.
     */
    @Override
    public void setText(String value)
    {
        if (value == null)
        {
            throw new IllegalArgumentException(MESSAGES[2]);
        }

        this.text = value;

        // Attach the current style to the text string.
        this.textStyle = new PdfTextStyle(this.getFontName());
        this.textStyle.setFontColor(this.getFillColor());
        this.textStyle.setFontSize(this.getFontSize());
        this.textStyle.setHorizontalScale(this.getHorizontalScaling());
        this.textStyle.setOutlineColor(this.getOutlineColor());
        this.textStyle.setTextRenderMode(this.getRenderMode());
        this.textStyle.setWordSpace(this.getWordSpacing());
    }

    /**
     * Draws the shape with the specified PdfPageRenderer
     * @param renderer the PdfPageRenderer being used to draw this object.
     */
    @Override
    protected void drawShape(PdfPageRenderer renderer)
    {
        // If the text was set instead of calling fill(), then we need to do the layout.
        if (this.text != null)
        {
            StyleTextInput input = new StyleTextInput(this.getFontName(), this.text, this.textStyle);
            this.layout(input, renderer.getGlobalResources().getFonts(), false);
        }

        if (textFragments == null)
        {
            throw new PdfException(MESSAGES[0]);
        }

        renderer.getTextSurface().setTextPoint(new PdfPoint(this.getBounds().getLeft(),
                                                               this.getBounds().getTop()));

        PdfTextStyle priorStyle = new PdfTextStyle(getFontName());
        priorStyle.setFontSize(this.getFontSize());
        TextRenderer textRenderer = new TextRenderer(textFragments, priorStyle);
        textRenderer.run(renderer);
    }

    /**
     * Fills in the text box with the specified input.
     * @param input The input used to fill in the text box
     * @param fonts The font manager.
     */
    public void fill(StyleTextInput input, PdfFontManager fonts)
    {
        this.layout(input, fonts, true);
    }

    private void layout(StyleTextInput textInput, PdfFontManager fonts, boolean set)
    {
        TextAligner aligner = new TextAligner(this.initialText, this.getAlignment());
        aligner.alignInput(textInput, this.getBounds(), fonts);
        this.textFragments = aligner.getTextAndStyleList();

        // If this was a fill call, and not a draw call, then ignore the text that was set by
        // the user (this.text)

        if (set)
        {
            text = null;
        }
    }
}
