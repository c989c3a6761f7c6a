/*
 * Scans a SAX parse for processing instructions whose target equals a fixed name and whose data
 * contains a caller-given substring. A hit is recorded in an AtomicBoolean that the caller shares
 * and reads after parsing.
 */
package com.ixleza.imaging.codec.office;

import java.util.concurrent.atomic.AtomicBoolean;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class ProcessingInstructionMatcher extends DefaultHandler {
   final String target;
   /**
    * This flag is only ever set to true here, never reset, so one match anywhere in the document
    * leaves it true for the rest of the parse.
    */
   final AtomicBoolean found;
   private static final String PI_TARGET = decode("");

   ProcessingInstructionMatcher(String target, AtomicBoolean found) {
      this.target = target;
      this.found = found;
   }

   // Restores a string literal that is stored XOR-masked with a five-value key.
   private static String decode(String s) {
      char[] chars = s.toCharArray();
      for(int i = 0; i < chars.length; i++) {
         int key;
         switch(i % 5) {
         case 0:
            key = 8;
            break;
         case 1:
            key = 60;
            break;
         case 2:
            key = 98;
            break;
         case 3:
            key = 105;
            break;
         default:
            key = 43;
         }
         // Index 7 gives 7 % 5 = 2, so that char is XORed with 98; XORing again with the same key
         // gives the input back.
         chars[i] = (char)(chars[i] ^ key);
      }
      // Interning makes equal results share one String instance.
      return new String(chars).intern();
   }

   @Override
   public void processingInstruction(String piTarget, String data) throws SAXException {
      if(piTarget.equals(PI_TARGET) && data.contains(this.target)) {
         this.found.set(true);
      }

   }
}
