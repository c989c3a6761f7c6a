package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;

/**
 * Collection of columns used by a table.
 */
public class PdfTableColumnCollection extends ArrayList<PdfTableColumn>
   {
   private static final long serialVersionUID = 1L;

   /**
    * Constructs an empty collection
    */
   public PdfTableColumnCollection()
      {
      }
   /**
    * Constructs a collection from another collection
    */
   public PdfTableColumnCollection(PdfTableColumnCollection orig)
      {
      for(PdfTableColumn col : orig)
         add(new PdfTableColumn(col));
      }

   /**
    * @exclude
    * Computes column widths, sharing the remaining width among zero-width columns
    * @param tableWidth the table width
    * @return A collection of columns in the same order as the original
    * columns, but with the widths updated
     */
   @AtalaInternal
   public PdfTableColumnCollection calculateColumnWidths(double tableWidth)
         
      {
      if (tableWidth <= 0)
         throw new IllegalArgumentException(messages[0]);

      
      PdfTableColumnCollection cols = new PdfTableColumnCollection(this);
      double totalConcrete = 0;
      int concreteCount = 0;
      for(PdfTableColumn col : cols)
         {
         if (col.getWidth() > 0)
            {
            concreteCount++;
            totalConcrete += col.getWidth();
            }
         }
      if (totalConcrete > tableWidth)
         throw new IllegalArgumentException(messages[1]);
      
      double autoWidth = (tableWidth - totalConcrete) / (cols.size() - concreteCount);
      
      for(int i=0; i<cols.size(); i++)
         {
         if (cols.get(i).getWidth() == 0)
            cols.get(i).setWidth(autoWidth);
         }

      return cols;
      }

   /**
    * @exclude
    */
   @AtalaInternal
   public double totalColumnWidths()
      {
      double width = 0;
      for(PdfTableColumn col : this)
         width += col.getWidth();
      
      return width;
      }

   private static final String[] messages = { "", "" };
   }
