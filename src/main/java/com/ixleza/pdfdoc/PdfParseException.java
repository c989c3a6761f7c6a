package com.ixleza.pdfdoc;

/**
 * Exception indicating a problem parsing a PDF document.  This might be an
 * actual parsing error or it might be a bad/corrupt PDF document.
 */
public class PdfParseException extends PdfException {

   private static final long serialVersionUID = 1L;

   private static final String strings;
   static {
   String t = "";
   
   strings = t;
   }

   /**
    * Default constructor
    */
   public PdfParseException() {
      super(strings);
   }

   /**
    * Construct this Exception with a specific message
    * @param message message describing the error
    */
   public PdfParseException(String message) {
      super(message);
   }
}
