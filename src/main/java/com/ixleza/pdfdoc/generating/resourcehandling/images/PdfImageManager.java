package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of a document, and the compressors that make image resources from images.
 */
public class PdfImageManager extends PdfResourceManager<PdfImageResource> {
    /** The JPEG quality of DCT compression. */
    private static final int DCT_QUALITY = 80;

    private final ArrayList<PdfImageCompressor> compressors = new ArrayList<PdfImageCompressor>();
    /**
     * All images of this manager have their compressed data stored through this one provider.
     */
    private final StoredStreamProvider streamProvider = new TempFileStreamProvider();

    public PdfImageManager() {
        super("Im");
    }

    @Override
    protected PdfResourceClass getResourceClass() {
        return PdfResourceClass.IMAGES;
    }

    /**
     * @return the compressors asked for an image, in order
     */
    public final List<PdfImageCompressor> getCompressors() {
        // The live list is returned. Callers add compressors to it, and their order decides which
        // one is asked first.
        return compressors;
    }

    /**
     * Compresses an image into a resource: the first compressor that takes it, for the first use (in the
     * order of {@link ImageHandlingSkill}) it offers codecs for, writes it with the first of those codecs.
     *
     * @param colorSpaceName the document's colour space resource the image's samples are in, or null
     */
    public PdfImageResource fromImage(Object image, String colorSpaceName) {
        if (image == null) {
            throw new IllegalArgumentException("image");
        }
        for (PdfImageCompressor compressor : compressors) {
            for (ImageHandlingSkill skill : ImageHandlingSkill.values()) {
                List<PdfImageCodec> codecs = compressor.canCompress(image, skill);
                // Null and an empty list both mean the compressor does not take the image for this
                // use.
                if (codecs == null || codecs.isEmpty()) {
                    continue;
                }
                // Only the first codec is used. DCT gets quality 80; every other codec gets no
                // settings.
                PdfImageCodec codec = codecs.get(0);
                PdfImageCompression compression = new PdfImageCompression(codec,
                        codec == PdfImageCodec.DCT ? new PdfDctImageCodecDetails(DCT_QUALITY) : null);
                PdfImageInformation info = compressor.getImageInformation(image, colorSpaceName);
                // The compression is recorded before compressing, so the information describes the
                // filter the data are written with.
                info.setCompression(compression);
                return new PdfImageResource(info, compressor.compress(image, streamProvider, compression));
            }
        }
        // Reached when no compressor offers a codec for any use.
        throw new PdfException("No image compressor takes a " + image.getClass().getName());
    }
}
