package com.ixleza.imaging.codec.office;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.codec.CodecException;
import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.imaging.codec.MultiFramedImageDecoder;
import com.ixleza.imaging.codec.pdf.PdfDecoder;
import com.ixleza.products.office.JoltOfficeProduct;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * A decoder for Microsoft Office documents. Word and Excel documents are
 * handed to the matching decoder.
 */
public class OfficeAdapterDecoder extends MultiFramedImageDecoder {
    //default resolution of 96 dpi
    private static final int DEFAULT_RESOLUTION = 96;
    private final WordDecoder wordDecoder;
    private final ExcelDecoder excelDecoder;
    //error messages
    private static final String[] messages = new String[]{decode(""), decode("")};

    /**
     * Creates a new instance of {@code OfficeAdapterDecoder}.
     */
    public OfficeAdapterDecoder(String libname) {
		//check the Office product license
		JoltOfficeProduct.checkLicense();
        wordDecoder = new WordDecoder(libname);
        excelDecoder = new ExcelDecoder(libname);
        setResolution(DEFAULT_RESOLUTION);
    }

    //XOR-decodes an embedded string
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 81;
                    break;
                case 1:
                    k = 27;
                    break;
                case 2:
                    k = 30;
                    break;
                case 3:
                    k = 97;
                    break;
                default:
                    k = 67;
                    break;
            }
            chars[i] ^= k;
        }
        return new String(chars).intern();
    }

    /**
     * Selects the correct decoder to be used for the given file type.
     *
     * @param in the stream to select the decoder for
     * @return the decoder for the given input
     * @throws IOException if the input stream is not a supported input stream
     */
    private PdfDecoder selectDecoder(ImageInputStream in) throws IOException {
        if (wordDecoder.isValidFormat(in)) {
            return wordDecoder;
        }

        if (excelDecoder.isValidFormat(in)) {
            return excelDecoder;
        }

		throw new CodecException(messages[0]);
    }

    @Override
    public int getResolution() {
        return wordDecoder.getResolution();
    }

    @Override
    public void setResolution(int dpi) {
        wordDecoder.setResolution(dpi);
        excelDecoder.setResolution(dpi);
    }

    @Override
    public int getFrameCount(ImageInputStream in) throws IOException {
        return selectDecoder(in).getFrameCount(in);
    }

    @Override
    public boolean isValidFormat(ImageInputStream in) throws IOException {
        return wordDecoder.isValidFormat(in) || excelDecoder.isValidFormat(in);
    }

    @Override
    public ImageInfo getImageInfo(ImageInputStream in) throws IOException {
        return getImageInfo(in, 0);
    }

    @Override
    public ImageInfo getImageInfo(ImageInputStream in, int imageNumber) throws IOException {
        PdfDecoder decoder = selectDecoder(in);

        ImageInfo info = decoder.getImageInfo(in, imageNumber);
        if (decoder == wordDecoder) {
            return new OfficeImageInfo(info, OfficeApplicationType.WORD);
        }

        if (decoder == excelDecoder) {
            return new OfficeImageInfo(info, OfficeApplicationType.EXCEL);
        }

        throw new CodecException(messages[1]);
    }

    @Override
    public AtalaImage read(ImageInputStream input, ProgressEventHandler progress) throws IOException {
        return read(input, 0, progress);
    }

    @Override
    public AtalaImage read(ImageInputStream input, int frame, ProgressEventHandler progress) throws IOException {
        return selectDecoder(input).read(input, frame, progress);
    }
}
