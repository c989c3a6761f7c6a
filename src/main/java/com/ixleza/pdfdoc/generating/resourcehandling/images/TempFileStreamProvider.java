package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfErrors;

import java.io.IOException;

/// <summary>
/// A <c>Stored Stream Provider</c> that provides temporary file streams. 
/// </summary>
public class TempFileStreamProvider implements StoredStreamProvider
{           
    /// <summary>
    /// Creates and returns a <c>Stored Stream</c>.
    /// </summary>
    /// <returns>The stream.</returns>    
    @Override
    public StoredStream makeStream()        
    {
        try
        {
            return new TempFileStream(this);
        }
        catch (IOException e)
        {               
            PdfErrors.exception(message, e);
            return null;
        }
    }

    private static final String message = decode("");

    // Reverses the XOR encoding of the message string.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
