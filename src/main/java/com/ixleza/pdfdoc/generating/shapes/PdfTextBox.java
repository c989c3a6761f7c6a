package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.io.Serializable;

/**
 * A text area shape, similar to a {@link PdfTextLine}, but which can 
 * display multiple lines of text
 */
public class PdfTextBox extends PdfBaseTextShape implements Serializable, PdfTextContainer
   {
   private static final long serialVersionUID = 1L;
   
   private PdfBounds bounds = PdfBounds.empty();
   private String text = "";
   
   /**
    * Creates a text box.  The text to display can be set later
    * with {@link #setText(String text)}.
    * @param bounds The location and size of the text box, where the top boundary acts
    * as the starting point for the first line of text  
    * @param fontName The name of the font used to display the text
    * @param fontSize The size of the font
    * @param fillColor The fill color for the text, null for invisible
    * @param wordSpacing Amount of space to insert between tokens; 0, the 
    * default, is normal
    * @param outlineColor The color for outlining the text, null for no outline
    */
   public PdfTextBox(PdfBounds bounds, String fontName, double fontSize, PdfColor fillColor,
         double wordSpacing, PdfColor outlineColor)
      {
      super(fontName, fontSize, fillColor, wordSpacing, outlineColor);
      setBounds(bounds);
      }
   /**
    * Creates a shape, using a {@link PdfColorFactory#fromGray(double g)} with an input
    * of 0.0 (black) for the drawn color, and no fill color
    * @param bounds The location and size of the text box, where the top boundary acts
    * as the starting point for the first line of text  
    * @param fontName The name of the font to display the text
    * @param fontSize The size of the font
    */
   public PdfTextBox(PdfBounds bounds, String fontName, double fontSize)
      {
      this(bounds, fontName, fontSize, null, 0, PdfColorFactory.fromGray(0));
      }
   /**
    * Creates a shape, using a {@link PdfColorFactory#fromGray(double g)} with an input
    * of 0.0 (black) for the drawn color, and no fill color
    * @param bounds The location and size of the text box, where the top boundary acts
    * as the starting point for the first line of text  
    * @param fontName The name of the font to display the text
    * @param fontSize The size of the font
    * @param text The text to put in this text box
    */
   public PdfTextBox(PdfBounds bounds, String fontName, double fontSize, String text)
      {
      this(bounds, fontName, fontSize);
      setText(text);
      }
   /**
    * Clones a text box
    * @param box  The box to clone
    */
   public PdfTextBox(PdfTextBox box)
      {
      super(box);
      setBounds(box.getBounds());
      setText(box.getText());
      }
   
   /**
    * Gets the location and size of the text box
    * @return the bounds of the text box
    */
   public final PdfBounds getBounds() 
      {
      return bounds;
      }

   /**
    * Sets the location and size of the text box
    * @param value the location and size of the text box
    */
   public final void setBounds(PdfBounds value) 
      {
      if (value == null)
         throw new IllegalArgumentException(messages);
      bounds = value;
      }

   @Override
   public String getText()
      {
      return text;
      }

   @Override
   public void setText(String value)
      {
      text = value;
      }
   @Override
   protected void drawShape(PdfPageRenderer renderer)
      {
      TextAligner aligner = new TextAligner(getFontName(), getAlignment());
      PdfTextStyle style = new PdfTextStyle(getFontName());
      style.setFontColor(getFillColor());
      style.setFontSize(getFontSize());
      style.setHorizontalScale(getHorizontalScaling());
      style.setOutlineColor(getOutlineColor());
      style.setTextRenderMode(getRenderMode());
      style.setWordSpace(getWordSpacing());
      String[] lines = getText().split("\n");
      StyleTextInput input = new StyleTextInput(getFontName(), lines[0], style);
         try{
            for(int i=1; i<lines.length; i++)
               {
               input.addLineBreak();
               input.addText(lines[i]);
               }
            }
         catch(IllegalArgumentException ex){throw ex;}
         aligner.alignInput(input, getBounds(), renderer.getGlobalResources().getFonts());
         renderer.getTextSurface().setTextPoint(new PdfPoint(getBounds().getLeft(), getBounds().getTop()));
         new TextRenderer(aligner.getTextAndStyleList(), style).run(renderer);         
      }
      
   private static final String messages =
      ("" + 
      "").intern();
   
   }
