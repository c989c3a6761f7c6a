/*
 * Callout line with a bend point between start and end, flattened to six coordinates.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.geometry.PdfPoint;

public class ThreePointCalloutLine extends TwoPointCalloutLine
{
   private PdfPoint kneePoint;
   private static final String nullPointMessage = "";

   public ThreePointCalloutLine(PdfPoint startPoint, PdfPoint endPoint, PdfPoint kneePoint)
   {
      super(startPoint, endPoint);
      setKneePoint(kneePoint);
   }

   /**
    * The knee sits between start and end, so the array runs start x, start y, knee x, knee y, end
    * x, end y.
    */
   @Override
   public double[] toDoubleArray()
   {
      // Coordinates in order: start, knee, end.
      return new double[] {getStartPoint().getX(), getStartPoint().getY(), getKneePoint().getX(), getKneePoint().getY(),
                           getEndPoint().getX(), getEndPoint().getY(),};
   }

   public final PdfPoint getKneePoint()
   {
      return kneePoint;
   }

   /**
    * A null knee throws IllegalArgumentException and leaves the stored knee unchanged.
    */
   public final void setKneePoint(PdfPoint value)
   {
      try
      {
         if (value == null)
            throw new IllegalArgumentException(nullPointMessage);
      }
      catch (IllegalArgumentException e)
      {
         throw e;
      }
      kneePoint = value;
   }
}
