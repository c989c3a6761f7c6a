package com.ixleza.imaging.codec.office;

import com.ixleza.products.AtalaInternal;
import com.sun.org.apache.xerces.internal.impl.io.MalformedByteSequenceException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.imageio.stream.ImageInputStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This class provides functions that can be used to determine if the given
 * input stream is a Microsoft Office 2007 or older document or a OpenDocument
 * Format. These methods here potentially affect the input stream, so be sure to
 * reset it before using it with the decoders.
 */
@AtalaInternal
public class OfficeDetector {
    private static final String[] detectionStrings = new String[]{decode(""),
        decode(""),
        decode("")};

    //XOR-decodes an embedded string
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 61;
                    break;
                case 1:
                    k = 103;
                    break;
                case 2:
                    k = 126;
                    break;
                case 3:
                    k = 122;
                    break;
                default:
                    k = 74;
                    break;
            }
            chars[i] ^= k;
        }
        return new String(chars).intern();
    }
    
    /**
     * This is the version of method
     * {@link #isLegacySubtype(javax.imageio.stream.ImageInputStream, int)} for
     * 64 bit subtypes. See that method for details.
     *
     * @param in The input stream to check. The stream is reset to the
     * beginning after the check. If the current stream position is not the
     * beginning (first byte), results may not be what is expected.
     * @param subtype The OLE subtype to look for. see {@link #isLegacySubtype(javax.imageio.stream.ImageInputStream, int) } also.
     * @return {@code true} if the given stream is of the given subtype
     * @throws IOException In case something goes wrong during the check.
     */
    protected static boolean isLegacySubtype(ImageInputStream in, long subtype) throws IOException {
        try {
            //check for the OLE header
            if (in.readLong() != 0xD0CF11E0A1B11AE1L) {
                return false;
            }
            //found the header, now see if it is of the given subtype
            in.seek(512); //seek to the OLE subtype field
            long type = in.readLong();
            //compare the read subtype with the given
            return type == subtype;

        } finally {
            //reset the stream
            in.seek(0);
        }
    }
    
    /**
     * This checks if the given input stream is a version of older (Office 2003
     * or older) Microsoft Office document. This can be a *.doc/*.dot document
     * or a *.xls/*.xlt document or even the *.ppt/*.pps document. This does not
     * cover new Office 2007 formats or OpenOffice Documents.
     *
     * @param in The input stream to check. The stream is reset to the
     * beginning after the check. If the current stream position is not the
     * beginning (first byte), results may not be what is expected.
     * @param subtype the subtype of the OLE input stream to check. The subtype
     * is a 32 bit value at 0x200 in the file. This method will check the
     * incoming stream if the stream represents a file of the given subtype
     * @return {@code true} if the given stream is of the given subtype,
     * {@code false} otherwise.
     * @throws IOException In case something goes wrong during the check.
     */
    protected static boolean isLegacySubtype(ImageInputStream in, int subtype) throws IOException {
        try {
            //check for the OLE header
            if (in.readLong() != 0xD0CF11E0A1B11AE1L) {
                return false;
            }
            //found the header, now see if it is of the given subtype
            in.seek(512); //seek to the OLE subtype field
            long type = in.readInt() & 0xFFFFFFFFL;
            //compare the read subtype with the given
            return type == (subtype & 0xFFFFFFFFL);
        } finally {
            //reset the stream
            in.seek(0);
        }
    }
    
    /**
     * This checks if the given input stream is a version of
     * OpenXML document. This can be *.docx or *.xlsx or even
     * *.pptx document. Document type can not be identified as all
     * three files are zip packages. This method looks for a
     * zip entry with the given name in the zip content.
     *
     * @param in The input stream to check. The stream is reset to the
     * beginning after the check.
     * @param entryName Name of the zip entry to look for
     * @return {@code true} if an entry with the given name was found,
     * {@code false} otherwise.
     * @throws IOException In case something goes wrong during the check.
     */
    protected static boolean isOfficeOpenXml(ImageInputStream in, String entryName)  throws IOException {
        try {
            ZipInputStream zipIn = new ZipInputStream(new ImageStreamInputStream(in));
            ZipEntry ze;
            while ((ze = zipIn.getNextEntry()) != null) {
                if (ze.getName().equals(entryName)) {
                    return true;
                }
            }
            return false;
        } finally {
            //reset the stream
            in.seek(0);
        }
    }
    
    
    /**
     * This checks if the given input stream is a Microsoft Office XML
     * document. The stream is parsed as XML and checked for the given
     * opening tag.
     *
     * @param in The input stream to check.
     * @param openItag String for the opening tag to look for.
     * @return {@code true} if the tag was found, {@code false} otherwise or
     * if the stream is not well-formed XML.
     * @throws IOException In case something goes wrong during the check.
     */
    protected static Boolean isOfficeXml(ImageInputStream in, String openItag) throws IOException {
        try {
            XMLReader reader = XMLReaderFactory.createXMLReader();
            //do not resolve external entities or DTDs
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            AtomicBoolean matched = new AtomicBoolean();
            ProcessingInstructionMatcher pim = new ProcessingInstructionMatcher(openItag,
                    matched);
            reader.setContentHandler(pim);
            reader.parse(new InputSource(new ImageStreamInputStream(in)));
            return matched.get();
        } catch (MalformedByteSequenceException ex) {
            return false;
        } catch (SAXException ex) {
            return false;
        } finally {
            in.seek(0);
        }
    }
    
    /**
     * Checks if the given input stream contains RTF data.
     *
     * @param in The input stream to detect if the contents are RTF.
     * @return {@code true} if the given stream contains RTF data.
     * @throws IOException If an IO Error occurs during stream read.
     */
    protected static Boolean isRtf(ImageInputStream in) throws IOException {
        try {
            int read;
            while ((read = in.read()) >= 0) {
                char c = (char) read;
                if (c == '{') {
                    //start of group marker, skip it
                    continue;
                }
                if (Character.isWhitespace(c)) {
                    continue;
                }
                if (c != '\\') {
                    //skip anything that does not start a control word
                    continue;
                }
                //the first control word must be \rtf
                return in.read() == 'r' && in.read() == 't' && in.read() == 'f';
            }
            return false;
        } finally {
            in.seek(0);
        }
    }

    /**
     * This checks if the given stream is an OpenDocument Content Format stream.
     * This stream will be checked on basis of the given MIME type.
     *
     * @param stream The stream to detect OpenDocument Content.
     * @param mimeType The MIME Type (file-format) which the incoming stream
     * represents.
     * @return {@code true} if the given stream is of the given type.
     * @throws IOException If the stream cannot be read or if the MIME type is
     * invalid.
     */
    protected static Boolean isOasisContentType(ImageInputStream stream, MimeType mimeType) throws IOException {
        try {
            ZipInputStream zis = new ZipInputStream(new ImageStreamInputStream(stream));
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if (!entry.getName().equals(detectionStrings[1])) {
                    continue;
                }
                long beginning = stream.getStreamPosition();                            
                final InputStream data;
                if (entry.getMethod() == ZipEntry.STORED) {
                    data = new StoredEntryStream(stream, beginning + entry.getCompressedSize(), zis);
                } else {
                    data = zis;
                }
                Scanner scanner = new Scanner(data).useDelimiter(detectionStrings[2]);
                try {
                    return mimeType.match(scanner.next());
                } catch (MimeTypeParseException ex) {
                    throw new IOException(detectionStrings[0], ex);
                }
            }
            return false;
        } finally {
            //reset the stream for further reading.
            stream.seek(0);
        }
    }
}
