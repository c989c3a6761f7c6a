/*
 * Decodes word-processing documents by converting the input to PDF with the converter and decoding
 * the result through the inherited PDF logic. Format detection tries five detectors in a fixed
 * order and stops at the first match: Open XML zip entry, legacy compound subtype, Office XML tag,
 * RTF, and OpenDocument content type. Each detector seeks the stream back to 0 when it finishes,
 * so every detector reads from the first byte. As in the decoding methods, every call converts the
 * document again.
 */
package com.ixleza.imaging.codec.office;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.imaging.codec.pdf.PdfDecoder;
import com.ixleza.imaging.codec.office.interop.word.WordToPdfConverter;

import java.io.IOException;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.imageio.stream.ImageInputStream;

/**
 * A decoder for Microsoft Word documents. The document is converted to PDF
 * and then decoded.
 */
final class WordDecoder extends PdfDecoder {
    /**
     * Created once per decoder from the library name and used by every read and info method.
     */
    private WordToPdfConverter exporter;
    //strings used for format detection
    private static final String[] detectionStrings = new String[]{decode(""),
        decode(""),
        decode(""),
        decode("")};

    public WordDecoder(String libname) {
        exporter = new WordToPdfConverter(libname);
    }

    //XOR-decodes an embedded string
    private static String decode(String s) {
        // Each character is XORed with a key picked by its index modulo 5 (for example, index 5
        // wraps back to key 8), and the string is interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 8;
                    break;
                case 1:
                    k = 16;
                    break;
                case 2:
                    k = 117;
                    break;
                case 3:
                    k = 101;
                    break;
                default:
                    k = 73;
                    break;
            }
            chars[i] ^= k;
        }
        return new String(chars).intern();
    }

    @Override
    public boolean isValidFormat(ImageInputStream in) throws IOException {
        MimeType odfMime;
        try {
            // The MIME type is parsed on every call, before any detection runs. If parsing fails,
            // an IOException is thrown instead of a false result.
            odfMime = new MimeType(detectionStrings[2]);
        } catch (MimeTypeParseException ex) {
            throw new IOException(detectionStrings[0], ex);
        }

        // The 32-bit overload is used here, so only the four bytes at offset 512 are compared, as
        // unsigned values.
        return OfficeDetector.isOfficeOpenXml(in, detectionStrings[1])
                || OfficeDetector.isLegacySubtype(in, 0xECA5C100)
                || OfficeDetector.isOfficeXml(in, detectionStrings[3])
                || OfficeDetector.isRtf(in)
                || OfficeDetector.isOasisContentType(in, odfMime);
    }

    @Override
    public AtalaImage read(ImageInputStream input, ProgressEventHandler progress) throws IOException {
        return super.read(exporter.exportToPdf(input), progress);
    }

    @Override
    public int getFrameCount(ImageInputStream in) throws IOException {
        return super.getFrameCount(exporter.exportToPdf(in));
    }

    @Override
    public ImageInfo getImageInfo(ImageInputStream in, int imageNumber) throws IOException {
        return super.getImageInfo(exporter.exportToPdf(in), imageNumber);
    }

    @Override
    public AtalaImage read(ImageInputStream input, int frame, ProgressEventHandler progress) throws IOException {
        // The frame index is passed unchanged to the PDF decoder, so it counts pages of the
        // converted PDF.
        return super.read(exporter.exportToPdf(input), frame, progress);
    }
}
