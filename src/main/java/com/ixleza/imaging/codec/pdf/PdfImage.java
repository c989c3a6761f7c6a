/*
 * Wraps either an in-memory bitmap or a window of already-encoded bytes in a source stream as a
 * PDF image XObject stream. It derives width, height, bits per component and color space from the
 * pixel format or from constructor arguments. Each constructor checks the requested filter against
 * per-format tables, then fixCompression swaps JBIG2 and JPX for their fallbacks when the static
 * support flags are off. On output, toStream checks the document's color settings, writeFilters
 * fills the Filter and decode-parameter entries, and writeStream either copies the raw bytes or
 * encodes the held image through ImageDataStream. writeCustomProperty writes the indexed color
 * space or ICC profile as an indirect reference, and releaseImage hands the bitmap back to the
 * caller.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.NotSupportedException;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.pdfdoc.midlevel.ImageFilter;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.pdfdoc.midlevel.CodecFactory;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.PdfAnnotationValue;
import com.ixleza.pdfdoc.midlevel.CryptFilterDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.FilterName;
import com.ixleza.pdfdoc.midlevel.PdfNumber2;
import com.ixleza.pdfdoc.midlevel.ActionWriter;
import com.ixleza.pdfdoc.midlevel.XrefEntry;
import com.ixleza.pdfdoc.midlevel.ExportedProperty;
import com.ixleza.pdfdoc.midlevel.PdfContext;
import com.ixleza.pdfdoc.midlevel.PdfRestricted;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.pdfdoc.midlevel.PdfSubtype;
import com.ixleza.pdfdoc.midlevel.PdfObjectType;
import com.ixleza.pdfdoc.midlevel.RenderingIntent;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

import javax.imageio.stream.ImageInputStream;

/**
 * PdfImage represents a Image XObject.  It is used to wrap bitmap data, which can be accessed as an {@link AtalaImage} 
 * through the {@link PdfImage#releaseImage()} method.
 */
@AtalaInternal
public class PdfImage extends PdfStream {
    /**
     * Width and height in pixels, taken from the image or from the raw-stream arguments;
     * addCcittFaxFilter also copies them into the decode parameters.
     */
    private int width;
    private int height;
    private ColorSpaceType colorSpace;
    /**
     * Per-channel depth, e.g. 8 for 24bpp BGR and 1 for 1bpp indexed, as computed by
     * bitsForPixelFormat.
     */
    private int bitsPerComponent;
    private RenderingIntent intent = RenderingIntent.NONE;
    private boolean imageMask = false;
    private PdfStream mask = null;
    private boolean interpolate = false;
    private OutputIntentList alternates = null;
    private PdfImage sMask = null;
    private int sMaskInData = 0;
    private int structParent = 0;
    private String id = null;
    private CryptFilterDictionary opi = null;
    private PdfStream metadata = null;
    private CryptFilterDictionary oc = null;
    /**
     * Set only for indexed images, by initColorSpace or useIndexedPalette; when present,
     * writeCustomProperty writes it in preference to iccProfile.
     */
    private PdfIndexedColorSpace colorSpaceObject = null;
    /**
     * Cleared by releaseImage; writeStream encodes this bitmap when there is no raw source stream.
     */
    private AtalaImage image = null;
    /**
     * The filter actually written, which can differ from the one requested once fixCompression has
     * run.
     */
    private ImageFilter compression = ImageFilter.NONE;
    /**
     * Assigned only by the PdfCompressionType constructor, so it stays null for objects built any
     * other way.
     */
    private PdfCompressionType compressionType;
    private int jpegQuality = 80;
    /**
     * Both flags start false and nothing in this class assigns them, so every JBIG2 request
     * becomes CCITT Group 4, every JPX request becomes DCT, and getBestCompression returns the
     * non-JBIG2, non-JPX choices.
     */
    private static boolean jpxSupported = false;
    private static boolean jbig2Supported = false;
    private PdfIccProfileStream iccProfile = null;
    private double jpeg2000CompressionFactor;
    private boolean useLossyJb2Compression = false;
    /**
     * Built with this object and returned by getCodecFactory, which writeStream passes to
     * writeStreamContents.
     */
    private ImageCodecFactory codecFactory = new ImageCodecFactory(this);

    /**
     * Allowed filters per pixel format, looked up through filtersFor; NONE is accepted before any
     * table is consulted, so it is not listed.
     */
    private static ImageFilter[] bilevelFilters = new ImageFilter[] { ImageFilter.CCITT_GROUP_4,
            ImageFilter.FLATE, ImageFilter.JBIG2 };
    private static ImageFilter[] cmykFilters = new ImageFilter[] { ImageFilter.FLATE, 
        ImageFilter.DCT, ImageFilter.JPX };
    private static ImageFilter[] rgbFilters = new ImageFilter[] { ImageFilter.FLATE, 
        ImageFilter.DCT, ImageFilter.JPX };
    private static ImageFilter[] gray16Filters = new ImageFilter[] { ImageFilter.FLATE };
    private static ImageFilter[] grayscaleFilters = new ImageFilter[] { ImageFilter.FLATE, 
        ImageFilter.DCT, ImageFilter.JPX };
    private static ImageFilter[] indexed8Filters = new ImageFilter[] { ImageFilter.FLATE };
    private static ImageFilter[] indexed4Filters = new ImageFilter[] { ImageFilter.FLATE };
    private static ImageFilter[] jpxOnlyFilters = new ImageFilter[] { ImageFilter.JPX };
    
    // Splits a transparent 32 bpp image into a 24 bpp image and an alpha channel used as soft mask
    public static PdfImage From32bppBgra(AtalaImage img, ImageFilter filterFormat) {
        // Only exact 32bpp BGRA input is accepted; every other format throws before any conversion
        // happens.
        if (img.getPixelFormat() != PixelFormat.PIXEL_32BPP_BGRA)
            throw new IllegalArgumentException(strings[18]);
        AtalaImage image = img.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
        // Element 1 of the split result becomes the soft-mask image.
        AtalaImage mask = img.splitChannels(EnumSet.of(Channels.CHANNEL_4))[1];
        PdfImage pdfImage = new PdfImage(image, filterFormat);
        // The soft mask always uses Flate whatever filterFormat is, so the split image's pixel
        // format must allow FLATE or this constructor throws.
        PdfImage smask = new PdfImage(mask, ImageFilter.FLATE);
        pdfImage.setSMask(smask);
        return pdfImage;
    }

    /**
     * Create a new PdfImage containing the given image.  No compression is used and the image
     * will be in a color space that matches the image's color space.
     */
    public PdfImage(AtalaImage image) {
        // NONE passes the filter check for any format, but bitsForPixelFormat and colorSpaceFor
        // still throw for formats they do not list.
        this(image, ImageFilter.NONE);
    }

    /**
     * Create a new PdfImage, using the given compression.
     */
    public PdfImage(AtalaImage image, ImageFilter compression) {
        if (image == null)
            throw new IllegalArgumentException(strings[4]);
        // The check uses the filter as requested, before fixCompression can replace it.
        if (!isCompressionAllowedFor(image, compression))
            throw new IllegalArgumentException(strings[5]);
        width = image.getWidth();
        height = image.getHeight();
        bitsPerComponent = bitsForPixelFormat(image.getPixelFormat());
        colorSpace = colorSpaceFor(image.getPixelFormat());
        // A JBIG2 request on an indexed image, which the tables allow only for 1bpp, writes it as
        // DEVICE_GRAY without building a palette object.
        if (colorSpace == ColorSpaceType.INDEXED && compression == ImageFilter.JBIG2) {
            colorSpace = ColorSpaceType.DEVICE_GRAY;
        } else if (colorSpace == ColorSpaceType.INDEXED) {
            initColorSpace(image);
        } else if (image.getColorProfile() != null &&
                   !PixelFormatUtilities.isGray(image.getPixelFormat())) {
            // Component count is color depth divided by 8, e.g. 24bpp gives 3 and 32bpp CMYK gives
            // 4. Gray images and images without a profile get no ICC stream.
            iccProfile = new PdfIccProfileStream(this, image.getColorProfile(), colorSpace, 
                                                 image.getColorDepth() / 8);
        }
        this.image = image;
        this.compression = compression;
        // Runs after the field is stored so that any fallback replaces the stored filter.
        fixCompression();
    }

    /**
     * Create a new PdfImage for the encoder, with one of its compressions; AUTO takes the image's best one.
     */
    public PdfImage(AtalaImage image, PdfCompressionType compression) {
        // AUTO resolves through getBestCompression; other values map through toImageFilter. The
        // requested value is kept for getCompression.
        this(image, compression == PdfCompressionType.AUTO ? getBestCompression(image) : compression.toImageFilter());
        this.compressionType = compression;
    }

    /**
     * Create a PdfImage from a stream with raw data.
     */
    public PdfImage(ImageInputStream stream, long position, long length, int width, int height, int bpc, ColorSpaceType space, ImageFilter compression) {
        // The cast narrows length to int, so the raw data length must fit in an int.
        super(stream, position, (int)length);
        // Indexed raw data has to come through the palette constructor, which builds the color
        // space object.
        if (space == ColorSpaceType.INDEXED)
            throw new PdfException(strings[1]);
        // The color space and bits per component map to a representative pixel format whose filter
        // table decides.
        if (!isCompressionAllowedForSpace(space, bpc, compression))
            throw new PdfException(strings[0]);
        this.width = width;
        this.height = height;
        this.bitsPerComponent = bpc;
        this.colorSpace = space;
        this.compression = compression;
        fixCompression();
    }

    /**
     * Create a PdfImage from a stream with raw data, for an indexed image.
     */
    public PdfImage(ImageInputStream stream, long position, long length, int width, int height, int bpc, Palette palette, ImageFilter compression) {
        super(stream, position, (int)length);
        colorSpace = ColorSpaceType.INDEXED;
        if (!isCompressionAllowedForSpace(colorSpace, bpc, compression))
            throw new PdfException(strings[3]);
        this.width = width;
        this.height = height;
        this.bitsPerComponent = bpc;
        this.compression = compression;
        fixCompression();
        // Runs after fixCompression. The palette gets no ICC profile here.
        useIndexedPalette(palette);
    }

    /**
     * Return the image wrapped by this PdfImage and drop this object's reference to it.
     */
    public AtalaImage releaseImage() {
        if (image == null)
            return null;
        // The caller takes ownership of the returned image, and releaseResources will no longer
        // dispose it.
        AtalaImage retval = image;
        image = null;
        return retval;
    }

    /**
     * Replaces an unsupported JBIG2 filter with CCITT Group 4 and an unsupported JPX filter with
     * DCT, leaving any other filter as it is.
     */
    private void fixCompression() {
        if (compression == ImageFilter.JBIG2 && 
            !jbig2Supported) {
            compression = ImageFilter.CCITT_GROUP_4;
        } else if (compression == ImageFilter.JPX &&
                   !jpxSupported) {
            compression = ImageFilter.DCT;
        }
    }

    /**
     * Formats not listed here, including 32bpp BGRA and 64bpp ARGB, throw.
     */
    private static int bitsForPixelFormat(PixelFormat format) {
        switch (format) {
        case PIXEL_1BPP_INDEXED:
            return 1;
        case PIXEL_4BPP_INDEXED:
            return 4;
        case PIXEL_8BPP_GRAYSCALE:
        case PIXEL_8BPP_INDEXED:
        case PIXEL_24BPP_BGR:
        case PIXEL_32BPP_CMYK:
            return 8;
        case PIXEL_16BPP_GRAYSCALE:
            return 16;
        default:
            throw new IllegalArgumentException(strings[17]);
        }
    }

    /**
     * Maps each of the six formats accepted by bitsForPixelFormat to a device or indexed color
     * space and throws for the rest.
     */
    private static ColorSpaceType colorSpaceFor(PixelFormat format) {
        switch (format) {
        case PIXEL_1BPP_INDEXED:
        case PIXEL_4BPP_INDEXED:
        case PIXEL_8BPP_INDEXED:
            return ColorSpaceType.INDEXED;
        case PIXEL_8BPP_GRAYSCALE:
        case PIXEL_16BPP_GRAYSCALE:
            return ColorSpaceType.DEVICE_GRAY;
        case PIXEL_24BPP_BGR:
            return ColorSpaceType.DEVICE_RGB;
        case PIXEL_32BPP_CMYK:
            return ColorSpaceType.DEVICE_CMYK;
        default:
            throw new IllegalArgumentException(strings[20]);
        }
    }

    /**
     * Builds the indexed color space from the image palette and, if the image has a profile,
     * attaches it as a three-component RGB ICC stream.
     */
    private void initColorSpace(AtalaImage img) {
        colorSpaceObject = new PdfIndexedColorSpace(this, img.getPalette());
        if (img.getColorProfile() != null) {
            PdfIccProfileStream iccProfile = 
                new PdfIccProfileStream(this, img.getColorProfile(), ColorSpaceType.DEVICE_RGB, 3);
            colorSpaceObject.setIccProfile(iccProfile);
        }
    }

    private void useIndexedPalette(Palette palette) {
        colorSpaceObject = new PdfIndexedColorSpace(this, palette);
    }

    /**
     * For the property named by strings[13], when an indexed color space or ICC stream exists,
     * writes the name strings[12] followed by an indirect reference and returns true. Other
     * properties go to the base writer with a context copy whose CUSTOM flag is cleared.
     */
    protected boolean writeCustomProperty(String name, Object value, PdfContext context, HashMap<String, PdfAnnotationValue> written, XrefEntry xref,
                                  PdfDocument2 pdfDoc)
        throws IOException {
        if (name.equals(strings[13]) &&
            (colorSpaceObject != null ||
             iccProfile != null)) {
            ActionWriter.writeName(strings[12], xref, pdfDoc);
            if (colorSpaceObject != null) {
                // Lend the image's ICC profile to the indexed color space while writing if it has none of its own
                PdfIccProfileStream curProfile = colorSpaceObject.getIccProfile();
                // The image-level profile is lent only when the color space has none of its own.
                // It is restored right after writing so the color space object is left as it was.
                PdfIccProfileStream newProfile = (curProfile != null) ? curProfile : iccProfile; 
                
                colorSpaceObject.setIccProfile(newProfile);
                ActionWriter.writeReferencedObject(colorSpaceObject, xref, pdfDoc);
                colorSpaceObject.setIccProfile(curProfile);
            } else {
                ActionWriter.writeReferencedObject(iccProfile, xref, pdfDoc);
            }
            return true; 
        } else {
            PdfContext subContext = new PdfContext(context);
            // Clears CUSTOM with AND NOT on the copy, so the caller's context flags are never
            // changed.
            subContext.setFlags(subContext.getFlags() & ~PdfContext.CUSTOM);
            try {
                return super.writeProperty(name, value, subContext, written, xref, pdfDoc);
            } finally {
                subContext.setFlags(subContext.getFlags() | PdfContext.CUSTOM);
            }
        }
    }

    @Override
    public void toStream(XrefEntry xref, PdfDocument2 pdfDoc) {
        // An indexed image is tested as DEVICE_RGB, so a document that accepts RGB also accepts
        // indexed images.
        ColorSpaceType testSpace = (colorSpace == ColorSpaceType.INDEXED) ? ColorSpaceType.DEVICE_RGB : colorSpace;
        if (!pdfDoc.areColorSettingsAcceptable(testSpace))
            throw new PdfException(strings[14] + colorSpace.nameString() +
                                   strings[15] + pdfDoc.getGlobalColorspace().nameString() +
                                   strings[16]);
        // Filters are added before the base class writes the stream dictionary.
        writeFilters();
        super.toStream(xref, pdfDoc);
    }

    private void writeFilters() {
        // NONE adds nothing. JBIG2 or JPX would reach the default branch and throw, but with both
        // support flags false fixCompression has already replaced them.
        switch (compression) {
        case NONE:
            return; // no filter is added
        case FLATE:
            addFlateFilter();
            break;
        case CCITT_GROUP_4:
            addCcittFaxFilter();
            break;
        case DCT:
            addDctFilter();
            break;
        default:
            throw new IllegalArgumentException(strings[2] + compression);
        }
    }

    private void addDctFilter() {
        getFilter().add(FilterName.DCT_DECODE);
    }

    private void addFlateFilter() {
        getFilter().add(FilterName.FLATE_DECODE);
    }

    private void addCcittFaxFilter() {
        // The list is cleared first, so writing the object again leaves one parameter dictionary,
        // not an extra one per write.
        OutputIntentList decodeParmsList = ensureDecodeParms();
        if (decodeParmsList == null)
            throw new NullPointerException(strings[10]);
        // One new parameter dictionary is added to the list and its extra entries are filled in
        // below.
        CryptFilterDictionary decodeParmsObj = new CryptFilterDictionary();
        if (decodeParmsObj.getExtraEntries() == null)
            throw new NullPointerException(strings[7]);
        decodeParmsList.add(decodeParmsObj);
        decodeParmsObj.getExtraEntries().put("", new PdfNumber2(-1));
        decodeParmsObj.getExtraEntries().put(strings[11], new PdfNumber2(width));
        decodeParmsObj.getExtraEntries().put(strings[9], new PdfNumber2(height));
        // Only a held 1bpp indexed image needs palette handling. Raw-stream objects have no held
        // image and skip to adding the filter.
        if (image != null && image.getPixelFormat() == PixelFormat.PIXEL_1BPP_INDEXED) {
            if (image.getPalette() == null)
                image.setPalette(new Palette(PaletteType.BLACK_AND_WHITE));
            // CCITT fax needs to know if black is 1 or 0
            Color black = image.getPalette().getEntry(1);
            // If palette entry 1 is black, strings[8] is set to true and the palette is kept.
            // Otherwise the two entries are swapped: a palette of black then white becomes white
            // then black in a new indexed color space.
            if (black.getR() == 0 && black.getG() == 0 && black.getB() == 0) {
                decodeParmsObj.getExtraEntries().put(strings[8], true);
            } else {
                // create a new palette to reflect the new ordering
                Palette palette = new Palette(2);
                palette.setEntry(0, image.getPalette().getEntry(1));
                palette.setEntry(1, image.getPalette().getEntry(0));
                useIndexedPalette(palette);
            }
            // Sets an sRGB profile on the caller's image itself when it has none.
            if (image.getColorProfile() == null)
                image.setColorProfile(ColorProfile.fromSrgb());
            // colorSpaceObject can be null here, as for an image built for JBIG2 whose palette
            // entry 1 is black, and then no ICC stream is attached.
            if (image.getColorProfile() != null && colorSpaceObject != null) {
                PdfIccProfileStream iccStream = new PdfIccProfileStream(this, image.getColorProfile(), ColorSpaceType.DEVICE_RGB, 3);
                colorSpaceObject.setIccProfile(iccStream);
            }
        } else if (image != null) {
            // A held image of any other format cannot take the CCITT filter.
            throw new IllegalArgumentException(strings[6]);
        }
        getFilter().add(FilterName.CCITT_FAX_DECODE);
    }

    /**
     * Reuses the existing decode-parameter list or creates and installs one, and always returns it
     * empty.
     */
    private OutputIntentList ensureDecodeParms() {
        OutputIntentList decodeParms = getDecodeParms();
        if (decodeParms == null) {
            decodeParms = new OutputIntentList();
            setDecodeParms(decodeParms);
        }
        decodeParms.clear();
        return decodeParms;
    }

    @Override
    protected void writeStream(XrefEntry target, PdfDocument2 doc)
        throws IOException {

        // Raw-source objects copy their bytes through the base class without re-encoding.
        if (getStream() != null) {
            super.writeStream(target, doc);
            return;
        }
        ImageDataStream ids = null;
        try {
            ids = new ImageDataStream(image);
            // Passes the filter list built by writeFilters, so the image data is encoded with the
            // same filters the dictionary declares.
            long len = writeStreamContents(ids, target, doc, getFilter(), getDecodeParms(), getCodecFactory(), false);
            // The length is updated only when a filter is present, and the long result is narrowed
            // to int.
            if (!getFilter().isEmpty())
                getLength().setIValue((int)len);
        } finally {
            // Runs even when encoding throws, so the data stream is closed on both paths.
            ids.close();
        }
    }

    /**
     * The image this PdfImage holds, until released.
     */
    public final AtalaImage getImage() {
        return image;
    }

    /**
     * The compression the encoder was asked for.
     */
    public final PdfCompressionType getCompression() {
        return compressionType;
    }

    protected CodecFactory getCodecFactory() {
        return codecFactory;
    }
    
    /**
     * Returns null for unlisted formats, which isCompressionAllowedForFormat reads as allowing no
     * filter but NONE.
     */
    private static ImageFilter[] filtersFor(PixelFormat format) {
        switch (format) {
        case PIXEL_1BPP_INDEXED:
            return bilevelFilters;
        case PIXEL_16BPP_GRAYSCALE:
            return gray16Filters;
        case PIXEL_64BPP_ARGB:
            return jpxOnlyFilters;
        case PIXEL_24BPP_BGR:
            return rgbFilters;
        case PIXEL_32BPP_CMYK:
            return cmykFilters;
        case PIXEL_8BPP_GRAYSCALE:
            return grayscaleFilters;
        case PIXEL_8BPP_INDEXED:
            return indexed8Filters;
        case PIXEL_4BPP_INDEXED:
            return indexed4Filters;
        default:
            return null;
        }
    }

    private static boolean containsCompression(ImageFilter[] filters, ImageFilter filter) {
        for (ImageFilter allowed: filters) {
            if (allowed == filter)
                return true;
        }
        return false;
    }

    private static boolean isCompressionAllowedFor(AtalaImage image, ImageFilter compression) {
        return isCompressionAllowedForFormat(image.getPixelFormat(), compression);
    }

    /**
     * NONE is always allowed. Otherwise the filter must appear in the format's table, e.g. DCT is
     * allowed for 8bpp gray but not for 8bpp indexed.
     */
    private static boolean isCompressionAllowedForFormat(PixelFormat format, ImageFilter compression) {
        if (compression == ImageFilter.NONE)
            return true;
        ImageFilter[] filters = filtersFor(format);
        if (filters == null)
            return false;
        return containsCompression(filters, compression);
    }

    /**
     * Bits per component choose the table: DEVICE_GRAY at 1 uses the bilevel table, so CCITT,
     * FLATE and JBIG2 pass. DEVICE_RGB at 16 maps to 48bpp BGR, which has no table, so every
     * filter but NONE is rejected.
     */
    private static boolean isCompressionAllowedForSpace(ColorSpaceType colorSpace, int bitsPerComponent, ImageFilter compression) {
        if (compression == ImageFilter.NONE)
            return true;
        switch (colorSpace) {
        case INDEXED:
            switch (bitsPerComponent) {
            case 1:
                return isCompressionAllowedForFormat(PixelFormat.PIXEL_1BPP_INDEXED, compression);
            case 4:
                return isCompressionAllowedForFormat(PixelFormat.PIXEL_4BPP_INDEXED, compression);
            case 8:
                return isCompressionAllowedForFormat(PixelFormat.PIXEL_8BPP_INDEXED, compression);
            default:
                return false;
            }
        case DEVICE_CMYK:
            return bitsPerComponent == 8 ? isCompressionAllowedForFormat(PixelFormat.PIXEL_32BPP_CMYK, compression) : false;
        case DEVICE_GRAY:
            return bitsPerComponent == 1 ? isCompressionAllowedForFormat(PixelFormat.PIXEL_1BPP_INDEXED, compression)
                                         : bitsPerComponent == 8 
                                         ? isCompressionAllowedForFormat(PixelFormat.PIXEL_8BPP_GRAYSCALE, compression) 
                                         : bitsPerComponent == 16 
                                         ? isCompressionAllowedForFormat(PixelFormat.PIXEL_16BPP_GRAYSCALE, compression) 
                                         : false;
        case DEVICE_RGB:
            return bitsPerComponent == 8 ? isCompressionAllowedForFormat(PixelFormat.PIXEL_24BPP_BGR, compression)
                                         : bitsPerComponent == 16
                                         ? isCompressionAllowedForFormat(PixelFormat.PIXEL_48BPP_BGR, compression)
                                         : false;
        default:
            return false;
        }
    }

    /**
     * Static utility that returns the default compression for the given image.
     */
    public static ImageFilter getBestCompression(AtalaImage image) {
        return getBestCompression(image.getPixelFormat());
    }

    /**
     * Static utility that returns the default compression for the given PixelFormat.
     * Throws {@link NotSupportedException} for pixel formats that cannot be stored.
     */
    public static ImageFilter getBestCompression(PixelFormat format) {
        // With both support flags false, 1bpp gives CCITT Group 4 and 24bpp BGR gives FLATE. 8bpp
        // gray and CMYK get DCT, while 4bpp, 8bpp indexed and 16bpp gray get FLATE.
        switch (format) {
        case PIXEL_1BPP_INDEXED:
            return jbig2Supported ? ImageFilter.JBIG2 : ImageFilter.CCITT_GROUP_4;
        case PIXEL_4BPP_INDEXED:
        case PIXEL_8BPP_INDEXED:
        case PIXEL_16BPP_GRAYSCALE:
            return ImageFilter.FLATE;
        case PIXEL_8BPP_GRAYSCALE:
        case PIXEL_32BPP_CMYK:
            return ImageFilter.DCT;
        case PIXEL_24BPP_BGR:
            return jpxSupported ? ImageFilter.JPX : ImageFilter.FLATE;
        default:
            throw new NotSupportedException(strings[19]);
        }
    }

    /**
     * Disposes the image only while this object still holds it. After releaseImage the caller owns
     * it and nothing is disposed.
     */
    protected void releaseResources() {
        AtalaImage img = releaseImage();
        if (img != null)
            img.dispose();
    }

    /**
     * The flag is only stored and returned here; it has no effect on the filter choice in this
     * class.
     */
    public final boolean getUseLossyJb2Compression() {
        return useLossyJb2Compression;
    }

    public final void setUseLossyJb2Compression(boolean useLossyJb2Compression) {
        this.useLossyJb2Compression = useLossyJb2Compression;
    }

    /**
     * Fixed Type and Subtype values for every image object.
     */
    @ExportedProperty(flags = PdfContext.NAME)
    public final PdfObjectType getType() { return PdfObjectType.X_OBJECT; }

    @ExportedProperty(flags = PdfContext.NAME)
    public final PdfSubtype getSubtype() { return PdfSubtype.IMAGE; }

    @ExportedProperty
    public final int getWidth() { return width; }

    public final void setWidth(int width) { this.width = width; }

    @ExportedProperty
    public final int getHeight() { return height; }

    public final void setHeight(int height) { this.height = height; }

    @ExportedProperty(flags = 30)
    public final ColorSpaceType getColorSpace() { return colorSpace; }

    @ExportedProperty
    public final int getBitsPerComponent() { return bitsPerComponent; }

    public final void setBitsPerComponent(int bitsPerComponent) { this.bitsPerComponent = bitsPerComponent; }

    @ExportedProperty(flags = 28)
    public final RenderingIntent getIntent() { return intent; }

    @ExportedProperty(flags = PdfContext.OPTIONAL)
    public final boolean getImageMask() { return imageMask; }

    /**
     * Returns the same value imageMask starts with.
     */
    public static boolean defaultImageMask() { return false; }

    @ExportedProperty(flags = PdfContext.OPTIONAL | PdfContext.INDIRECT)
    public final PdfStream getMask() { return mask; }

    @ExportedProperty(flags = PdfContext.OPTIONAL)
    @PdfRestricted
    public final boolean getInterpolate() { return interpolate; }

    public final void setInterpolate(boolean interpolate) { this.interpolate = interpolate; }

    /**
     * A single-element array holding FALSE.
     */
    public static Object[] restrictedInterpolate() { return new Object[] { Boolean.FALSE }; }

    public static boolean defaultInterpolate() { return false; }

    @ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.3)
    @PdfRestricted(flags = PdfContext.CUSTOM)
    public final OutputIntentList getAlternates() { return alternates; }

    /**
     * From32bppBgra fills this with the Flate-compressed alpha image.
     */
    @ExportedProperty(flags = PdfContext.OPTIONAL | PdfContext.INDIRECT, version = 1.4)
    public final PdfImage getSMask() { return sMask; }

    public final void setSMask(PdfImage value) { sMask = value; }

    @ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.5)
    public final int getSMaskInData() { return sMaskInData; }

    public final void setSMaskInData(int value) { sMaskInData = value; }

    public static int defaultSMaskInData() { return 0; }

    @ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.3)
    public final int getStructParent() { return structParent; }

    public final void setStructParent(int value) { structParent = value; }

    public static int defaultStructParent() { return 0; }

    @ExportedProperty(flags = PdfContext.OPTIONAL | PdfContext.INDIRECT, version = 1.3)
    public final String getID() { return id; }

    public final void setID(String value) { id = value; }

    @ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.2)
    @PdfRestricted(flags = PdfContext.CUSTOM)
    public final CryptFilterDictionary getOPI() { return opi; }

    @ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.4)
    public final CryptFilterDictionary getMetadata() { return metadata; }

    @ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.5)
    public final CryptFilterDictionary getOC() { return oc; }

    /**
     * Get/Set JPEG Quality
     */
    public final int getJpegQuality() { return jpegQuality; }

    /**
     * No range check is made. The default is 80.
     */
    public final void setJpegQuality(int jpegQuality) { this.jpegQuality = jpegQuality; }

    /**
     * Get/Set Jpeg 2000 Compression Factor
     */
    public final double getJpeg2000CompressionFactor() { return jpeg2000CompressionFactor; }

    /**
     * The default is 0.0, since the field has no initializer.
     */
    public final void setJpeg2000CompressionFactor(double jpeg2000CompressionFactor) { this.jpeg2000CompressionFactor = jpeg2000CompressionFactor; }

    /**
     * Static package-level readers of another instance's private fields.
     */
    static int widthOf(PdfImage pi) {
        return pi.width;
    }

    static int heightOf(PdfImage pi) {
        return pi.height;
    }
    
    static PdfIccProfileStream iccProfileOf(PdfImage pi) {
        return pi.iccProfile;
    }
    
    static ColorSpaceType colorSpaceOf(PdfImage pi) {
        return pi.colorSpace;
    }

    /**
     * Filled once by the static block below. Every exception message and name this class writes
     * comes from an index into it.
     */
    private static final String[] strings;
    
    static {
        // Each entry is XORed character by character with a five-key cycle chosen by position
        // modulo 5, e.g. position 7 uses the key for remainder 2. The result is interned.
        String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "" };
        String[] s = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] tempArray = encoded[index].toCharArray();
            for (int i = 0; i < tempArray.length; i++) {
                int key;
                switch (i % 5) {
                case 0: key = 90; break;
                case 1: key = 91; break;
                case 2: key = 87; break;
                case 3: key = 115; break;
                default: key = 59; break;
                }
                tempArray[i] = (char) (tempArray[i] ^ key);
            }
            s[index] = new String(tempArray).intern();
        }
        strings = s;
    }
}
