package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;

@AtalaInternal
class TempFileStream extends StoredStream
{
    /// <summary>
    /// The temp file.
    /// </summary>
    File file;
    FileImageOutputStream fileStream;
    String path;
            
    final TempFileStreamProvider provider;

    /// <summary>
    /// Initialises a new instance of the <c>TempFileStream</c> class. 
    /// </summary>
    public TempFileStream(TempFileStreamProvider provider) throws IOException
    {
        this.provider = provider;

        file = File.createTempFile(UUID.randomUUID().toString(), messages[3]);
        this.path = file.getAbsolutePath();
    }

    /// <summary>
    /// Implemented by derived classes to acquire stream data.
    /// </summary>
    /// <returns>An IO Stream</returns>
    @Override
    protected ImageOutputStream llAquire()
    {
        try
        {
            if (fileStream == null)
            {
                file = new File(path);
                fileStream = new FileImageOutputStream(file);
            }
        }
        catch (IOException e)
        {
            PdfErrors.exception(messages[2] + path, e);
        }

        return fileStream;
    }

    /// <summary>
    /// Implemented by derived classes to release stream data
    /// </summary>
    /// <param name="stream"></param>
    @Override
    protected void llRelease(ImageOutputStream stream)
    {
        if (stream != fileStream)
            throw new PdfException(messages[0]);

        try
        {
            fileStream.close();
        }
        catch (IOException e)
        {                
            PdfErrors.exception(messages[1], e);
        }

        fileStream = null;
    }

    /// <summary>
    /// Returns <c>true</c> if the object can close the acquired stream when
    /// it is finished with it; otherwise <c>false</c>. If <c>false</c>, the
    /// consumer is required to explicitly instruct the object to close the stream.
    /// </summary>    
    @Override
    public boolean canCloseStream()
    {
        return false;
    }

    /// <summary>
    /// Releases any managed resources held by the object.
    /// </summary>
    @Override
    protected void disposeManagedResources()
    {
        if (fileStream != null)
        {
            try
            {                    
                fileStream.close();
                fileStream = null;
            }
            catch (IOException e)
            {                    
                PdfErrors.exception(messages[4] + path, e);
            }                
        }

        // purge the temp file
        file.delete();
    }

    public final String getPath()
    {
        return path;
    }

    private static final String[] messages = new String[]
    {
        decode(""), decode(""), decode(""), decode(""), decode("")
    };

    // Reverses the XOR encoding of the message strings.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
