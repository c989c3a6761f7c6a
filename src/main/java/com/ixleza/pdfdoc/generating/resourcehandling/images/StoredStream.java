package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.shared.Disposable;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

public abstract class StoredStream implements Disposable
{
    private ImageOutputStream stream;
    int useCount;
    private boolean disposed = false;

    /// <summary>
    /// Disposes of the stored stream.
    /// </summary>
    public void dispose()
    {
        dispose(true);        
    }

    /// <summary>
    /// Disposes of the stored stream.
    /// </summary>
    /// <param name="disposing">true if deterministic disposal is required.</param>  
    protected void dispose(boolean disposing)
    {
        if (disposed)
            return;

        if (disposing)            
            disposeManagedResources();

        disposeUnmanagedResources();
        disposed = true;
    }

    /// <summary>
    /// Gets an <c>Image Output Stream</c> for storing stream data.
    /// </summary>    
    public ImageOutputStream acquire() throws IOException
    {
        if (useCount == 0)
        {                    
            stream = llAquire();
        }

        stream.seek(0);
        useCount++;

        return stream;
    }

    /// <summary>
    /// Releases the stream.
    /// </summary>
    public void release()
    {
        if (useCount <= 0)
            throw new PdfException(message);

        useCount--;
        if (useCount == 0)
        {
            llRelease(stream);
            stream = null;
        }
    }

    /// <summary>
    /// Releases any managed resources held by the object.
    /// </summary>
    protected void disposeManagedResources()
    {
    }

    /// <summary>
    /// Releases any unmanaged resources held by the object.
    /// </summary>
    protected void disposeUnmanagedResources()
    {
    }

    /// <summary>
    /// Implemented by derived classes to acquire stream data.
    /// </summary>    
    protected abstract ImageOutputStream llAquire();

    /// <summary>
    /// Implemented by derived classes to release stream data
    /// </summary>    
    protected abstract void llRelease(ImageOutputStream stream);

    /// <summary>
    /// Returns <c>true</c> if the object can close the acquired stream when
    /// it is finished with it; otherwise <c>false</c>. If <c>false</c>, the
    /// consumer is required to explicitly instruct the object to close the stream.
    /// </summary>
    public abstract boolean canCloseStream();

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
                    key = 99;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
