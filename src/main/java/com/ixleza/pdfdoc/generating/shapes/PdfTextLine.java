package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.geometry.PdfPoint;

/**
 * A simple text line shape
 */
public class PdfTextLine extends PdfBaseTextShape implements PdfTextContainer
   {
   private static final long serialVersionUID = 1L;
   private String text;
   private PdfPoint location;

   /**
    * Creates a text line
    * @param fontName The name of the font to use to draw this text
    * @param fontSize The size of the font
    * @param text The text the shape will draw
    * @param location The location to start drawing at, with the x coordinate
    * the start of the text, and the y coordinate the baseline of the first 
    * line of text.  See {@link #render(PdfPageRenderer)} for details on the use
    * of start location and alignment
    * @param fillColor The color to fill the text, null for the current fill color
    * @param outlineColor The color used for the text outline, null for the current stroke color
    * @param horizontalScaling The amount to scale text horizontally (1 for none)
    */
   public PdfTextLine(String fontName, double fontSize, String text,
         PdfPoint location, PdfColor fillColor, PdfColor outlineColor,
         double horizontalScaling)
      {
      super(fontName, fontSize);
      setFillColor(fillColor);
      setOutlineColor(outlineColor);
      setHorizontalScaling(horizontalScaling);
      setText(text);
      setLocation(location);
      }
   /**
    * Creates a text line
    * @param fontName The name of the font to use to draw this text
    * @param fontSize The size of the font
    * @param text The text the shape will draw
    * @param location The location to start drawing at, with the x coordinate
    * the start of the text, and the y coordinate the baseline of the first 
    * line of text.  See {@link #render(PdfPageRenderer)} for details on the use
    * of start location and alignment
    */
   public PdfTextLine(String fontName, double fontSize, String text, PdfPoint location)
      {
      this(fontName, fontSize, text, location, null, PdfColorFactory.fromGray(0), 1);
      }
   /**
    * Clones a text line
    * @param line the line to clone
    */
   public PdfTextLine(PdfTextLine line)
      {
      super(line);
      this.text = line.text;
      }
   /**
    * Constructs an empty text line
    */
   public PdfTextLine()
      {
      this(messages[0], 0, "", PdfPoint.empty());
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

   /**
    * Renders the line.  The start location is shifted by the alignment
    * offset of the measured text width while drawing, and the shape's
    * location is restored afterwards
    */
   @Override
   public void render(PdfPageRenderer renderer)
      {
      double width = getFontResource(renderer, getFontName()).getMetrics().measureText(getFontSize(), getText()).getX() * getHorizontalScaling();
      PdfPoint start = getLocation();
      setLocation(PdfPoint.empty());
      location = start.plus(new PdfPoint(getTextStartOffset(width, 0), 0));
      
      super.render(renderer);
      setLocation(start);
      }

   @Override
   protected void drawShape(PdfPageRenderer renderer)
      {
      try{if (getAlignment() == PdfTextAlignment.FILL)
            throw new PdfException(messages[1]);}
      catch(PdfException ex){throw ex;}
      
      renderer.getTextSurface().begin();
      renderer.getTextSurface().setFont(getFontName(), getFontSize(), renderer.getTextSurface().textIsUnicode(getText()));
      if (getFillColor() != null)
         renderer.applyFillColorToGraphics(getFillColor());
      if (getOutlineColor() != null)
         renderer.applyStrokeColorToGraphics(getOutlineColor());
      if (getHorizontalScaling() != 1)
         renderer.getTextSurface().setHorizontalScaling(getHorizontalScaling());
      renderer.getTextSurface().setTextPoint(location);
      renderer.getTextSurface().writeText(getText());
      if (getHorizontalScaling() != 1)
         renderer.getTextSurface().setHorizontalScaling(1);
      renderer.getTextSurface().end();
      }

   private static final String[] messages = { "", "" };
   }
