package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.products.AtalaInternal;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class DeferredStream extends PdfStream {

    private String path;
    private ImageInputStream stream;

    public DeferredStream() {
    }

    public DeferredStream(String path) {
        this.path = path;
        File f = new File(path);
        setLength1((int)f.length());
    }

    public DeferredStream(ImageInputStream stream) {
        this(stream, false);
    }

    public DeferredStream(ImageInputStream stream, boolean compress) {
        this.stream = stream;
        this.checksum = checksumOf(stream); // capture a checksum for equality tests

        try {
            setLength1((int)stream.length());
        } catch (IOException e) {
            PdfErrors.exception(strings[4], e);
        }

        if (compress) {
            if (this.getFilter() == null) {
                this.setFilter(new OutputIntentList());
            }
            this.getFilter().add(FilterName.FLATE_DECODE);
        }
    }

    // Checksum the stream for later equality testing
    private int checksumOf(ImageInputStream stream) {
        int sum = 0;
        int ch;
        boolean failed = false;
        try {
            try {
                stream.seek(0);
                while ((ch = stream.read()) >= 0) {
                    sum += ch;
                }
            } catch (IOException e) {
                PdfErrors.exception(strings[0], e);
                failed = true;
            }
        } catch (Throwable e) {
            try {
                stream.seek(0);
            }
            catch (IOException ex) {
                PdfErrors.exception(strings[3], ex);
            }
            throw e;
        }
        // rewind the stream so it can be read again
        try {
            stream.seek(0);
        }
        catch (IOException ex) {
            PdfErrors.exception(failed ? strings[1] : strings[2], ex);
        }
        return failed ? 0 : sum;
    }
    
    /**
     * Checks this object to determine if it is equal to another. This method performs a duplicate detection 
     * algorithm that determines if two DeferredStream objects are likely to be the same based on
     * their lengths, their checksums and the PdfObject comparison.
     * 
     * @param o The other value.
     * @return true if the objects are equal, false otherwise
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        DeferredStream other = TypeCast.as(o, DeferredStream.class); 
        if (other == null) {
            return false;
        }
        
        boolean hasSameLengths = false;
        if (length1 == other.length1 && length2 == other.length2 && length3 == other.length3) {
            hasSameLengths = true;
        }

        if (this.stream == null) {
            // Without a source stream, rely on the generic PdfObject comparison.
            return hasSameLengths && super.equals(other);
        }        
        else {
            if (!hasSameLengths) {
                return false;
            }

            // Same lengths and the same checksum are taken as a match.
            if (this.stream != null && this.checksum == other.checksum) {
                return true;
            }
            else {
                return super.equals(other);
            }
        }
    }

    /**
     * Assuming this and the other object represent font streams, do
     * they match?
     * 
     * @param other The other font stream. 
     * @return true if the two streams are equivalent, false otherwise.
     */
    public boolean fontStreamsMatch(DeferredStream other) {
        if (other == null) return false;

        boolean hasSameLengths = false;
        if (length1 == other.length1 && length2 == other.length2 && length3 == other.length3) {
            hasSameLengths = true;
        }

        if (this.stream == null) {
            // Without a source stream, rely on comparing the raw stream hashes.
            return hasSameLengths && this.rawStreamHashesMatch(other);
        }
        else {
            if (!hasSameLengths) {
                return false;
            }

            // Same lengths and the same checksum are taken as a match.
            if (this.stream != null && this.checksum == other.checksum) {
                return true;
            }
            else {
                return super.equals(other);
            }
        }
    }

    /**
     * @return a hash code for the object. This is the path's hash code,
     * in the case where we have a path.
     */
    @Override
    public int hashCode() {
        if (path != null) {
            return path.hashCode();
        }
        else {
            return length1 + length2 + length3;
        }
    }

    /**
     * Writes the deferred stream to a location.
     * @param re the XrefEntry describing a location in the output stream.
     * @param doc the PdfDocument2 for the output document
     */
    @Override
    public void toStream(XrefEntry re, PdfDocument2 doc) {
        if (getStream() != null) {
            super.toStream(re, doc);
            return;
        }

        if (path != null) {
            ImageInputStream iis = null;
            try {
                iis = new FileImageInputStream(new File(path));
                this.setStream(iis);
                this.setLength1(getLength().getIValue());
                super.toStream(re, doc);
            } catch (IOException e) {
                PdfErrors.exception(e);
            } finally {
                try {
                    if (iis != null) {
                        iis.close();
                    }
                } catch (IOException ex) {
                    // warning, not much to be done about this - continue on
                }
                this.setLength(new PdfNumber2(0));
                this.setStream(null);
            }
        }
        else {
            if (stream == null) {
                throw new PdfException(strings[5]);
            }
            try {
                this.setStream(stream);
                this.setLength1(getLength().getIValue());
                super.toStream(re, doc);
            } finally {
                this.setLength(new PdfNumber2(0));
                this.setStream(null);
            }
        }
    }

    // lengths
    private int length1 = -1;
    private int length2 = -1;
    private int length3 = -1;
    private int checksum;

    // properties
    private PdfStream metadata = null;

    @ExportedProperty(flags = PdfContext.OPTIONAL)
    public final int getLength1() { return this.length1;}
    public final void setLength1(int length1) { this.length1 = length1;}

    @ExportedProperty(flags = PdfContext.OPTIONAL)
    public final int getLength2() { return this.length2;}
    public final void setLength2(int length2) { this.length2 = length2;}

    @ExportedProperty(flags = PdfContext.OPTIONAL)
    public final int getLength3() { return this.length3;}
    public final void setLength3(int length3) { this.length3 = length3;}

    @ExportedProperty(flags = PdfContext.OPTIONAL | PdfContext.INDIRECT, version = 1.4)
    public final PdfStream getMetadata() { return this.metadata;}
    public final void setMetadata(PdfStream metadata) { this.metadata = metadata;}

    private static final String strings[];

    // XOR-decodes the message strings
    static {
        String[] encoded = { "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] keys = encoded[index].toCharArray();
            for (int i = 0; i < keys.length; i++) {
                char mask;
                switch (i % 5) {
                    case 0:mask='V';
                    break;
                    case 1:mask='g';
                    break;
                    case 2:mask='!';
                    break;
                    case 3:mask='7';
                    break;
                    default:mask='\r';
                    break;
                }
                keys[i] = (char) (keys[i] ^ mask);
            }
            decoded[index] = new String(keys).intern();
        }
        strings = decoded;
    }
}
