/*
 * Converts a spreadsheet held in an ImageInputStream to PDF by handing it to an external program.
 * The input bytes are written to a temp file, and the program at the configured path is run with a
 * fixed option plus the canonical input and output paths. After the program exits, the output file
 * is read into memory and returned as a new stream. Both temp files are removed whether the
 * conversion returns or throws.
 */
package com.ixleza.imaging.codec.office.interop.excel;

import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class ExcelToPdfConverter {
   /**
    * This is the command started for each conversion, used as given.
    */
   private final String officePath;
   private static final String[] strings = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

   public ExcelToPdfConverter(String path) {
      this.officePath = path;
   }

   // Restores a string literal that is stored XOR-masked with a five-value key.
   private static String decode(String s) {
      char[] chars = s.toCharArray();
      for(int i = 0; i < chars.length; i++) {
         int key;
         switch(i % 5) {
         case 0:
            key = 121;
            break;
         case 1:
            key = 58;
            break;
         case 2:
            key = 83;
            break;
         case 3:
            key = 33;
            break;
         default:
            key = 29;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   public ImageInputStream exportToPdf(ImageInputStream imageInputStream) throws IOException {
      // Both temp files exist before the try, so the finally block can remove them on every path.
      File tmpInput = File.createTempFile(strings[1], strings[0]);
      File tmpOutput = File.createTempFile(strings[4], strings[2]);

      try {
         // The buffer is sized from the stream's reported length, so the stream must know its
         // length. Seeking to 0 copies it from the start, whatever its current position.
         byte[] data = new byte[(int)imageInputStream.length()];
         imageInputStream.seek(0L);
         imageInputStream.readFully(data);
         FileOutputStream inputFile = new FileOutputStream(tmpInput);
         inputFile.write(data, 0, data.length);
         inputFile.flush();
         inputFile.close();
         // the converter's output and errors are discarded, so that it never blocks on a full pipe
         Process proc = new ProcessBuilder(this.officePath, strings[5], tmpInput.getCanonicalPath(), tmpOutput.getCanonicalPath())
               .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
         // Closing the child's standard input gives it end of input at once, so it never waits on
         // data from this process.
         proc.getOutputStream().close();

         try {
            // The output file is read only after the process has exited, so it is no longer being
            // written.
            proc.waitFor();
            FileInputStream outStream = new FileInputStream(tmpOutput);
            ByteArrayOutputStream outFrames = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];

            try {
               int len;
               while(true) {
                  len = outStream.read(buf, 0, buf.length);
                  if(len == -1) {
                     break;
                  }

                  outFrames.write(buf, 0, len);
               }
            } finally {
               outStream.close();
            }

            outFrames.flush();
            return new ByteArrayImageInputStream(outFrames.toByteArray());
         } catch (InterruptedException interrupted) {
            // An interrupted wait surfaces as InvalidOperationException, and the temp files are
            // still deleted below.
            throw new InvalidOperationException(strings[3]);
         }
      } finally {
         // This cleanup runs after a normal return as well as after any exception.
         if(tmpInput.exists()) {
            tmpInput.delete();
         }

         if(tmpOutput.exists()) {
            tmpOutput.delete();
         }

      }
   }
}
