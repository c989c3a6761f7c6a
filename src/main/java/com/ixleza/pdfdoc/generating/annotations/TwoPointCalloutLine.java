/*
 * Straight callout line whose start and end points must be non-null, flattened to four
 * coordinates.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.geometry.PdfPoint;

public class TwoPointCalloutLine extends CalloutLine
{
   private PdfPoint startPoint;
   private PdfPoint endPoint;
   private static final String[] messages = {"", "", ""};

   public TwoPointCalloutLine(PdfPoint start, PdfPoint end)
   {
      // The end is tested before either setter runs, so a null end fails with the third message,
      // even when the start is also null.
      if (end == null)
         throw new IllegalArgumentException(messages[2]);

      setStartPoint(start);
      setEndPoint(end);
   }

   /**
    * Subclasses override this to insert extra points between start and end.
    */
   @Override
   public double[] toDoubleArray()
   {
      // Coordinates in order: start, end.
      return new double[] {getStartPoint().getX(), getStartPoint().getY(), getEndPoint().getX(), getEndPoint().getY(),};
   }

   public final PdfPoint getStartPoint()
   {
      return startPoint;
   }

   /**
    * A null start throws IllegalArgumentException before the field is touched, so the stored start
    * keeps its old value.
    */
   public final void setStartPoint(PdfPoint value)
   {
      try
      {
         if (value == null)
            throw new IllegalArgumentException(messages[1]);
      }
      catch (IllegalArgumentException e)
      {
         throw e;
      }
      startPoint = value;
   }

   public final PdfPoint getEndPoint()
   {
      return endPoint;
   }

   /**
    * Like the start setter, a null end throws before assignment and keeps the old end.
    */
   public final void setEndPoint(PdfPoint value)
   {
      try
      {
         if (value == null)
            throw new IllegalArgumentException(messages[0]);
      }
      catch (IllegalArgumentException e)
      {
         throw e;
      }
      endPoint = value;
   }
}
