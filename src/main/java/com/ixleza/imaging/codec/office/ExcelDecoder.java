/*
 * Decodes spreadsheet documents by converting the input stream to PDF with the converter and
 * handing that PDF to the inherited PDF decoding. A stream is accepted if it is a legacy compound
 * document whose 64-bit subtype matches, or a zip package that holds the marker entry. Each of the
 * four decoding methods runs its own conversion, and no result is cached, so calling getFrameCount
 * and then read converts the document twice.
 */
package com.ixleza.imaging.codec.office;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.imaging.codec.pdf.PdfDecoder;
import com.ixleza.imaging.codec.office.interop.excel.ExcelToPdfConverter;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * A decoder for Microsoft Excel documents. The document is converted to PDF
 * and then decoded.
 */
final class ExcelDecoder extends PdfDecoder {
    /**
     * Built once in the constructor from the library name and shared by every decoding method.
     */
    private ExcelToPdfConverter exporter;
    //zip entry name that marks an Office Open XML workbook
    private static final String entryName = decode("");

    public ExcelDecoder(String libname) {
        this.exporter = new ExcelToPdfConverter(libname);
    }

    //XOR-decodes an embedded string
    private static String decode(String s) {
        // Each character is XORed with one of five keys, chosen by its index modulo 5; for
        // example, index 7 uses the case 2 key, 73. The result is interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 85;
                    break;
                case 1:
                    k = 76;
                    break;
                case 2:
                    k = 73;
                    break;
                case 3:
                    k = 41;
                    break;
                default:
                    k = 51;
                    break;
            }
            chars[i] ^= k;
        }
        return new String(chars).intern();
    }

    @Override
    public boolean isValidFormat(ImageInputStream in) throws IOException {
        // The long literal selects the 64-bit overload. Each check seeks back to 0 when it
        // finishes, so the zip check also starts at the first byte; the input should be at
        // position 0 when this is called.
        return OfficeDetector.isLegacySubtype(in, 650787738341475584L) || OfficeDetector.isOfficeOpenXml(in, entryName);
    }

    @Override
    public AtalaImage read(ImageInputStream input, ProgressEventHandler progress) throws IOException {
        // The progress handler only reaches the PDF decoding step; the conversion before it
        // reports nothing through it.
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
        return super.read(exporter.exportToPdf(input), frame, progress);
    }
}
