package com.ixleza.pdfdoc.generating.shapes;

import java.io.Serializable;

/**
 * A column in a table
 */
public class PdfTableColumn implements Serializable
   {
   private static final long serialVersionUID = 1;
   private String key;
   private String displayText;
   private double width;
   private PdfTextAlignment textAlignment = PdfTextAlignment.LEFT;
   private double textPaddingLeft;
   private double textPaddingRight;
   private PdfTextStyle textStyle;

   /**
    * Defines a new column.  The key is not used for
    * display and must not be null or empty
    * @param key  A key for the column
    * @param displayText  Display text for the column
    */
   public PdfTableColumn(String key, String displayText)
      {
      if ((key == null) || (key.length() == 0))
         throw new IllegalArgumentException(messages);
      setDisplayText(displayText);
      this.key = key;
      }

   /**
    * Defines a new column
    * @param key  A key for the column
    * @param displayText  Display text for the column
    * @param width  The column width
    */
   public PdfTableColumn(String key, String displayText, double width)
      {
      this(key, displayText);
      setWidth(width);
      }

   /**
    * Defines a new column
    * @param key  A key for the column
    * @param displayText  Display text for the column
    * @param width The column width
    * @param alignment The column alignment
    */
   public PdfTableColumn(String key, String displayText, double width,
         PdfTextAlignment alignment)
      {
      this(key, displayText, width);
      setTextAlignment(alignment);
      }
   
   /**
    * Defines a new column
    * @param key  A key for the column
    * @param displayText  Display text for the column
    * @param width The column width
    * @param alignment The column alignment
    * @param textPaddingLeft The column left padding
    * @param textPaddingRight The column right padding
    */
   public PdfTableColumn(String key, String displayText, double width,
         PdfTextAlignment alignment, double textPaddingLeft, double textPaddingRight)
      {
      this(key, displayText, width, alignment);
      setTextPaddingLeft(textPaddingLeft);
      setTextPaddingRight(textPaddingRight);
      }

   /**
    * Clones a column
    * @param col  The column to clone
    */
   public PdfTableColumn(PdfTableColumn col)
      {
      this(col.getKey(), col.getDisplayText(), col.getWidth(), col.getTextAlignment(), col.getTextPaddingLeft(), col.getTextPaddingRight());
      setTextStyle(col.getTextStyle());
      }

   /**
    * For a header column, the display text
    * @return the display text
    */
   public final String getDisplayText()
      {
      return displayText;
      }

   /**
    * Sets the display text
    * @param value the display text
    */
   public final void setDisplayText(String value)
      {
      displayText = value;
      }

   /**
    * Returns the column's key
    * @return the column's key
    */
   public final String getKey()
      {

      return key;
      }

   /**
    * Gets the width
    * @return the width
    */
   public final double getWidth()
      {
      return width;
      }

   /**
    * Sets the width
    * @param value the width
    */
   public final void setWidth(double value)
      {
      width = value;
      }

   /**
    * Gets the text alignment
    * @return the text alignment
    */
   public final PdfTextAlignment getTextAlignment()
      {
      return textAlignment;
      }

   /**
    * Sets the text alignment
    * @param value the text alignment
    */
   public final void setTextAlignment(PdfTextAlignment value)
      {
      textAlignment = value;
      }

   
   /**
    * Gets the left padding between text and box edge
    * @return the padding in points
    */
   public final double getTextPaddingLeft()
      {
      return textPaddingLeft;
      }
   /**
    * Set the left padding between text and box edge
    * @param textPaddingLeft the padding in points
    */
   public final void setTextPaddingLeft(double textPaddingLeft)
      {
      this.textPaddingLeft = textPaddingLeft;
      }

   /**
    * Gets the right padding between text and box edge
    * @return the padding in points
    */
   public final double getTextPaddingRight()
      {
      return textPaddingRight;
      }
   /**
    * Set the right padding between text and box edge
    * @param textPaddingRight the padding in points
    */
   public final void setTextPaddingRight(double textPaddingRight)
      {
      this.textPaddingRight = textPaddingRight;
      }

   /**
    * Gets the PdfTextSytle to apply to the text in the cell
    * @return The PdfTextStyle for the cell, if any
    */
   public final PdfTextStyle getTextStyle()
      {
      return textStyle;
      }
   /**
    * Sets the PdfTextStyle to apply to the text in the cell
    * @param value The PdfTextStyle to set on the cell
    */
   public final void setTextStyle(PdfTextStyle value)
      {
      textStyle = value;
      }

         
   private static final String messages = (""
   );}
