/*
 * Turns AtalaImage objects into PDF image resources. It reports which codecs an image can use,
 * describes the image's PDF color space and bit depth, and writes the pixel data into stored
 * streams. compress sends JPEG 2000 requests for three formats to the optional jpxEncoder; every
 * other request goes to a per-format dispatcher, which picks a codec-specific writer. Most writers
 * end in encodeToStream, which pushes an ImageSource through a ByteSink filter into an acquired
 * StoredStream and then releases it. Formats with an extra channel become two streams, and 48- and
 * 64-bit images are first converted to 24- and 32-bit copies. Class names, property names and
 * message text come from the encodedStrings table, which the static initializer fills.
 */
package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.codec.ImageEncoder;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.imaging.imageprocessing.channels.InvertCommand;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.images.ImageHandlingSkill;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfCompressedImageStreamProvider;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfDctImageCodecDetails;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCodec;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpace;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpaceInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompressor;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageInformation;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfJpxImageCodecDetails;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStreamProvider;
import com.ixleza.pdfdoc.generating.shapes.PdfImageShape;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamDCT;
import com.ixleza.pdfdoc.midlevel.ChainedByteSource;
import com.ixleza.pdfdoc.midlevel.ByteSink;
import com.ixleza.pdfdoc.midlevel.ImageOutputSink;
import com.ixleza.pdfdoc.midlevel.PlainEncoder;
import com.ixleza.pdfdoc.midlevel.SizedEncoder;
import com.ixleza.pdfdoc.midlevel.SwappedEncoder;
import com.ixleza.pdfdoc.midlevel.ReflectionHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;

/**
 * Instance state is only the two optional encoders. compressJpx and compressJbig2 set properties
 * on those encoder objects before each save, so those settings stay on the encoders after the call
 * returns.
 */
public class AtalaImageCompressor implements PdfImageCompressor
{
    /**
     * Optional JPEG 2000 encoder, fixed in the constructor. When it is null, supportedCodecs never
     * lists JPEG_2000. When it is set, its exact runtime class name must equal encodedStrings[14],
     * and compressJpx configures it by reflection before each save.
     */
    private ImageEncoder jpxEncoder;
    /**
     * Optional JBIG2 encoder. When it is null, 1-bit images are not offered JBIG2. When it is set,
     * its exact runtime class name must equal encodedStrings[33], and compressJbig2 sets two enum
     * options on it by reflection before saving.
     */
    private ImageEncoder jbig2Encoder;

    /**
     * converts the image resolution to the correct image size in the pdf-file
     */
    public static PdfBounds imageSize(AtalaImage image)
    {
        // The result serves as the shape size in createImageShapeAt and supplies the width and
        // height that ImageSizeAt keeps.
        return AtalaImageCoordinateConverter.toPdfImageSize(image);
    }

    /**
     * Keeps the width and height from imageSize and replaces only the origin. For example, a 200
     * by 100 size placed at x=10, y=20 becomes bounds 10, 20, 200, 100.
     */
    public static PdfBounds ImageSizeAt(AtalaImage image, double x, double y)
    {
    	PdfBounds imageSize = imageSize(image);
    	return new PdfBounds(x,y,imageSize.getWidth(),imageSize.getHeight());
    }

    
    /**
     * creates the document to fill this information into
     */
    public static PdfGeneratedDocument createDocument()
    {
        // With both encoders null, the registered compressor never offers JPEG_2000 or JBIG2.
        return createDocumentWithEncoders(null, null);
    }

    private static PdfGeneratedDocument createDocumentWithEncoders(ImageEncoder jpxEncoder, ImageEncoder jbig2Encoder)
    {
        PdfGeneratedDocument document = new PdfGeneratedDocument();
        // The two index inserts put this compressor at position 0 and the JPEG stream compressor
        // at position 1 of the new document's compressor list. Each call builds a fresh document
        // with fresh compressor instances.
        document.getResources().getImages().getCompressors().add(0, new AtalaImageCompressor(jpxEncoder, jbig2Encoder));
        document.getResources().getImages().getCompressors().add(1, new AtalaJpegStreamCompressor());
        return document;
    }

    /**
     * adds the image to the resources of the pdf-file
     * @return an array containing the imagekey and the colorprofilekey
     */
    public static String[] addImageResource(GlobalResources resources, AtalaImage image)
    {
        // Slot 0 receives the image key and slot 1 the color-space key. Slot 1 stays null when the
        // image carries no color profile.
        String[] keys = new String[2];
        if (image.getColorProfile() != null)
        {
            // The profile bytes are registered as a color space before the image resource is
            // built, so the key already exists when fromImage is given it.
            keys[1] = resources.getColorSpaces().addFromBytes(image.getColorProfile().getProfileBytes());
        }

        // fromImage receives the color-space key, or null when there was no profile. The key
        // returned by add becomes the image key.
        keys[0] = resources.getImages().add(resources.getImages().fromImage(image, keys[1]));
        return keys;
    }

    /**
     * creates an ImageShape-item with the image and returns it
     */
    public static PdfImageShape createImageShape(GlobalResources resources,
    		AtalaImage image)
    {
    	// Places the shape with its location at the origin.
    	return createImageShapeAt(resources,image,0,0);
    }

    public static PdfImageShape createImageShapeAt(GlobalResources resources,
    		AtalaImage image, double x, double y)
    {
        // Only slot 0 is used here. addImageResource has already registered the color-space key in
        // resources, so dropping slot 1 loses nothing.
        String[] imageKeys = addImageResource(resources, image);
        // The shape is sized from the image's resolution-based PDF size, and its location is set
        // separately on the next line.
        PdfImageShape imageShape = new PdfImageShape(imageKeys[0],    imageSize(image));
        imageShape.setLocation(new PdfPoint(x, y));

        return imageShape;
    }

    public AtalaImageCompressor()
    {
        // Creates a compressor with no JPEG 2000 or JBIG2 support.
        this(null, null);
    }

    public AtalaImageCompressor(ImageEncoder jpxEncoder, ImageEncoder jbig2Encoder)
    {
        // Both checks run before any field is assigned, so a rejected encoder throws PdfException
        // before the object holds either encoder. A null encoder passes its check.
        validateJpxEncoder(jpxEncoder);
        validateJbig2Encoder(jbig2Encoder);
        this.jpxEncoder = jpxEncoder;
        this.jbig2Encoder = jbig2Encoder;
    }

    private static void validateJpxEncoder(ImageEncoder encoder)
    {
        // Null is accepted and means no JPEG 2000 support. Otherwise the class name must match
        // exactly, so a subclass of the expected class is also rejected because its getName
        // differs.
        if ((encoder == null))
            return;
        String className = encoder.getClass().getName();
        if ((!className.equals(encodedStrings[14])))
        {
            throw new PdfException(encodedStrings[13]);
        }
    }

    private static void validateJbig2Encoder(ImageEncoder encoder)
    {
        // Same rule as the JPEG 2000 check: null is accepted, and anything else must have exactly
        // the class name stored at encodedStrings[33].
        if ((encoder == null))
            return;
        String className = encoder.getClass().getName();
        if ((!className.equals(encodedStrings[33])))
        {
            throw new PdfException(encodedStrings[32]);
        }
    }

    /**
     * Returns null when the object is not an AtalaImage. Storage gets the per-format list from
     * supportedCodecs, Transport gets null for every image, and Presentation gets a list only for
     * the 48- and 64-bit formats. Any other skill value throws IllegalArgumentException.
     */
    public List<PdfImageCodec> canCompress(Object uncompressed, ImageHandlingSkill intendedUse)
    {
        // TypeCast.as yields null instead of throwing for a non-AtalaImage, and the check below
        // turns that into a null result.
        AtalaImage image = com.ixleza.internals.reflection.TypeCast.as(uncompressed, AtalaImage.class);
        if (image == null)
        {
            return null;
        }
        switch (intendedUse)
        {
            case Storage:
                return supportedCodecs(image);
            case Transport:
                return fallbackCodecs(image);
            case Presentation:
                return colorCodecs(image);
            default:
                throw new IllegalArgumentException(encodedStrings[28]);
        }
    }

    /**
     * Lists, per pixel format, the codecs that compress can route to for that format. JBIG2
     * appears only for 1-bit images when a jbig2Encoder exists. JPEG_2000 appears only for the
     * three formats compress sends to compressJpx, and only when a jpxEncoder exists. Unlisted
     * formats, including 48- and 64-bit, get null.
     */
    private List<PdfImageCodec> supportedCodecs(AtalaImage image)
    {
        switch (image.getPixelFormat())
        {
            case PIXEL_1BPP_INDEXED:
                // With a jbig2Encoder the list is JBIG2, CCITT_GROUP_4, FLATE, NONE. Without one,
                // JBIG2 is dropped and the other three keep their order.
                return jbig2Encoder != null ? Arrays.asList(new PdfImageCodec[] { PdfImageCodec.JBIG2, PdfImageCodec.CCITT_GROUP_4, PdfImageCodec.FLATE, PdfImageCodec.NONE }) : Arrays.asList(new PdfImageCodec[] { PdfImageCodec.CCITT_GROUP_4, PdfImageCodec.FLATE, PdfImageCodec.NONE });
            case PIXEL_24BPP_BGR:
            case PIXEL_8BPP_GRAYSCALE:
                // These two formats get the same list. JPEG_2000 leads it only when jpxEncoder is
                // set, matching the formats tested in compress before its switch.
                return jpxEncoder != null ? Arrays.asList(new PdfImageCodec[] { PdfImageCodec.JPEG_2000, PdfImageCodec.DCT, PdfImageCodec.FLATE, PdfImageCodec.NONE }) : Arrays.asList(new PdfImageCodec[] { PdfImageCodec.DCT, PdfImageCodec.FLATE, PdfImageCodec.NONE });
            case PIXEL_16BPP_GRAY_ALPHA:
            case PIXEL_24BPP_RGB:
            case PIXEL_32BPP_BGRA:
                // DCT is offered here too, even for the formats with an extra channel. compress
                // writes those as two streams, one for the image data and one for the split-off
                // channel.
                return Arrays.asList(new PdfImageCodec[] { PdfImageCodec.DCT, PdfImageCodec.FLATE, PdfImageCodec.NONE });
            case PIXEL_32BPP_CMYK:
            case PIXEL_8BPP_INDEXED:
            case PIXEL_4BPP_INDEXED:
                // CMYK and indexed images get only the two options their dispatchers accept, FLATE
                // and NONE.
                return Arrays.asList(new PdfImageCodec[] { PdfImageCodec.FLATE, PdfImageCodec.NONE });
            case PIXEL_16BPP_GRAYSCALE:
                // 16-bit gray has no DCT entry, because compressGray16Dispatch accepts only FLATE
                // and NONE. JPEG_2000 is handled earlier, in compress, through compressJpx.
                return jpxEncoder != null ? Arrays.asList(new PdfImageCodec[] { PdfImageCodec.JPEG_2000, PdfImageCodec.FLATE, PdfImageCodec.NONE }) : Arrays.asList(new PdfImageCodec[] { PdfImageCodec.FLATE, PdfImageCodec.NONE });
            default:
                return null;
        }
    }

    private List<PdfImageCodec> fallbackCodecs(AtalaImage image)
    {
        // Returns null for every image, so the Transport use never receives a codec list from this
        // compressor.
        return null;
    }

    private List<PdfImageCodec> colorCodecs(AtalaImage image)
    {
        // Covers only the two deep formats. compress converts them to 24- and 32-bit copies, whose
        // dispatchers accept exactly DCT, FLATE and NONE.
        switch (image.getPixelFormat())
        {
            case PIXEL_48BPP_BGR:
            case PIXEL_64BPP_BGRA:
                return Arrays.asList(new PdfImageCodec[] { PdfImageCodec.DCT, PdfImageCodec.FLATE, PdfImageCodec.NONE });
            default:
                return null;
        }
    }

    /**
     * Maps each pixel format to the width, height, a channel count, a bit depth and a color space
     * that match the stream compress writes for that format. Input that is not an AtalaImage, or a
     * pixel format not listed, throws PdfException.
     */
    public PdfImageInformation getImageInformation(Object uncompressed, String imageName)
    {
        AtalaImage image = com.ixleza.internals.reflection.TypeCast.as(uncompressed, AtalaImage.class);
        if (image == null)
        {
            throw new PdfException(encodedStrings[16]);
        }
        switch (image.getPixelFormat())
        {
            case PIXEL_1BPP_INDEXED:
                // A 1-bit image is described as 1-bit Gray whatever its palette. The bilevel paths
                // invert the pixels they encode when palette entry 0 is brighter than entry 1, so
                // in that data a 0 bit holds the darker palette color.
                return new PdfImageInformation(image.getWidth(), image.getHeight(), 1, 1, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.Gray, imageName));
            case PIXEL_24BPP_BGR:
            case PIXEL_24BPP_RGB:
            case PIXEL_32BPP_BGRA:
            case PIXEL_48BPP_BGR:
            case PIXEL_64BPP_BGRA:
                // The five color formats leave the switch and share the RGB description after it:
                // 3 channels at 8 bits. That also holds for 48- and 64-bit input, because compress
                // converts those to 24 and 32 bits before writing.
                break;
            case PIXEL_8BPP_GRAYSCALE:
            case PIXEL_16BPP_GRAY_ALPHA:
                // Gray-alpha is described by its gray data alone, at 8 bits. The extra channel
                // goes into the second stream that the split paths produce.
                return new PdfImageInformation(image.getWidth(), image.getHeight(), 1, 8, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.Gray, imageName));
            case PIXEL_32BPP_CMYK:
                return new PdfImageInformation(image.getWidth(), image.getHeight(), 4, 8, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.CMYK, imageName));
            case PIXEL_8BPP_INDEXED:
                // The palette becomes the indexed color space's lookup colors, one PdfColor per
                // entry, with 8 bits per index.
                return new PdfImageInformation(image.getWidth(), image.getHeight(), 1, 8, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.Indexed, imageName, paletteColors(image.getPalette())));
            case PIXEL_4BPP_INDEXED:
                // Same as the 8-bit indexed case, except that each index uses 4 bits.
                return new PdfImageInformation(image.getWidth(), image.getHeight(), 1, 4, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.Indexed, imageName, paletteColors(image.getPalette())));
            case PIXEL_16BPP_GRAYSCALE:
                // One gray channel at 16 bits. The matching writers read these samples through
                // ChannelOrder.SWAP_16.
                return new PdfImageInformation(image.getWidth(), image.getHeight(), 1, 16, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.Gray, imageName));

            default:
                // Unlisted formats throw, with the pixel format's name appended to a table prefix.
                throw new PdfException(encodedStrings[15] + image.getPixelFormat().toString());
        }
        return new PdfImageInformation(image.getWidth(), image.getHeight(), 3, 8, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.RGB, imageName));
    }

    /**
     * Writes the image in the requested codec and returns a provider around the resulting stream
     * or streams. Input that is not an AtalaImage throws before any stream is made. A codec
     * outside a dispatcher's cases throws PdfException naming that codec.
     */
    public PdfCompressedImageStreamProvider compress(Object uncompressed, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        AtalaImage image = com.ixleza.internals.reflection.TypeCast.as(uncompressed, AtalaImage.class);
        if (image == null)
        {
            throw new PdfException(encodedStrings[5]);
        }
        // JPEG_2000 reaches compressJpx only for the formats supportedCodecs pairs it with. For
        // example, a JPEG_2000 request on a 24BPP_RGB image skips this branch, reaches
        // compressRgbDispatch and throws in its default case.
        if (((compression.getCodec() == PdfImageCodec.JPEG_2000) && ((image.getPixelFormat() == PixelFormat.PIXEL_24BPP_BGR) || (image.getPixelFormat() == PixelFormat.PIXEL_8BPP_GRAYSCALE) || (image.getPixelFormat() == PixelFormat.PIXEL_16BPP_GRAYSCALE))))
        {
            return compressJpx(image, streamProvider, compression);
        }
        else
        {
            switch (image.getPixelFormat())
            {
                case PIXEL_1BPP_INDEXED:
                    return compressBilevelDispatch(image, streamProvider, compression);
                case PIXEL_24BPP_BGR:
                    return compressBgrDispatch(image, streamProvider, compression);
                case PIXEL_8BPP_GRAYSCALE:
                    return compressGrayDispatch(image, streamProvider, compression);
                case PIXEL_16BPP_GRAY_ALPHA:
                    return compressGrayAlphaDispatch(image, streamProvider, compression);
                case PIXEL_24BPP_RGB:
                    return compressRgbDispatch(image, streamProvider, compression);
                case PIXEL_32BPP_BGRA:
                    return compressBgraDispatch(image, streamProvider, compression);
                case PIXEL_32BPP_CMYK:
                    return compressCmykDispatch(image, streamProvider, compression);
                case PIXEL_8BPP_INDEXED:
                    return compressIndexed8Dispatch(image, streamProvider, compression);
                case PIXEL_4BPP_INDEXED:
                    return compressIndexed4Dispatch(image, streamProvider, compression);
                case PIXEL_16BPP_GRAYSCALE:
                    return compressGray16Dispatch(image, streamProvider, compression);
                case PIXEL_48BPP_BGR:
                    // The 48- and 64-bit formats are reduced to 24 and 32 bits and then follow the
                    // ordinary BGR and BGRA paths.
                    return compressBgrAs24(image, streamProvider, compression);
                case PIXEL_64BPP_BGRA:
                    return compressBgraAs32(image, streamProvider, compression);

                default:
                    throw new PdfException(encodedStrings[6] + image.getPixelFormat().toString());
            }
        }
    }

    /**
     * Requires a non-null jpxEncoder and compression details of type PdfJpxImageCodecDetails, or
     * the cast throws. It sets three reflected properties, saves the image directly into the
     * acquired stream and releases the stream in finally. An IOException is handed to
     * PdfErrors.exception together with a message from the table.
     */
    private PdfCompressedImageStreamProvider compressJpx(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        StoredStream stream = streamProvider.makeStream();
        try
        {
            ImageOutputStream temp = stream.acquire();
            // These setters change the encoder object itself, so the values remain after the call.
            // Each JPEG 2000 compression sets all three again before saving.
            setBooleanProperty(jpxEncoder, true);
            setDoubleProperty(jpxEncoder, ((PdfJpxImageCodecDetails)compression.getDetails()).getQuality());
            setEnumProperty(jpxEncoder, encodedStrings[36]);
            jpxEncoder.save(temp, image, null);
        }
        catch (IOException ex)
        {
            com.ixleza.pdfdoc.PdfErrors.exception(encodedStrings[37], ex);
        }
        finally
        {
            stream.release();
        }
        // JPEG 2000 output is a single stream, so the second stream argument is null.
        return new PdfCompressedImageStreamProvider(stream, null);
    }

    private PdfCompressedImageStreamProvider compressIndexed4Dispatch(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        // One stream is made up front and handed to whichever writer matches. A codec other than
        // FLATE or NONE throws, with the codec appended to the message.
        StoredStream stream = streamProvider.makeStream();
        switch (compression.getCodec())
        {
            case FLATE:
                return compressIndexed4Flate(image, stream, compression);
            case NONE:
                return compressIndexed4None(image, stream, compression);
            default:
                throw new PdfException(encodedStrings[34] + compression.getCodec());
        }
    }

    private PdfCompressedImageStreamProvider compressIndexed8Dispatch(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        // Same shape as the 4-bit dispatcher: FLATE and NONE only, one stream, and any other codec
        // is reported in the PdfException text.
        StoredStream stream = streamProvider.makeStream();
        switch (compression.getCodec())
        {
            case FLATE:
                return compressIndexed8Flate(image, stream, compression);
            case NONE:
                return compressIndexed8None(image, stream, compression);
            default:
                throw new PdfException(encodedStrings[35] + compression.getCodec());
        }
    }

    private PdfCompressedImageStreamProvider compressBilevelDispatch(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        // The only dispatcher accepting JBIG2 and CCITT_GROUP_4 alongside FLATE and NONE. JBIG2
        // needs jbig2Encoder, which supportedCodecs lists only when it is set.
        StoredStream stream = streamProvider.makeStream();
        switch (compression.getCodec())
        {
            case FLATE:
                return compressBilevelFlate(image, stream, compression);
            case NONE:
                return compressBilevelNone(image, stream, compression);
            case JBIG2:
                return compressJbig2(image, stream, compression);
            case CCITT_GROUP_4:
                return compressBilevelCcitt(image, stream, compression);
            default:
                throw new PdfException(encodedStrings[12] + compression.getCodec());
        }
    }

    private PdfCompressedImageStreamProvider compressJbig2(AtalaImage image, StoredStream stream, PdfImageCompression compression)
    {
        // When needsInversion is true, the caller's image is inverted in place before saving and
        // inverted back in the inner finally. The image therefore ends as it came in, whether
        // saving succeeds or throws.
        try
        {
            // The same InvertCommand instance does both the forward and the undo apply, so it is
            // created before the flag is known.
            InvertCommand invertFilter = new InvertCommand();
            boolean inverted = needsInversion(image);
            if (inverted)
                invertFilter.apply(image);
            try
            {
                ImageOutputStream temp = stream.acquire();
                // The option's enum type is loaded by name, and ReflectionHelper resolves the
                // setter name against the encoder's runtime class. getMethod then needs that exact
                // enum as the single parameter type.
                Class<?> enumClass = Class.forName(encodedStrings[24]);
                java.lang.reflect.Method typeMethod = jbig2Encoder.getClass().getMethod(ReflectionHelper.resolveMethodName(encodedStrings[26], jbig2Encoder.getClass(), new Class[] { enumClass }), new Class[] { enumClass });
                // findEnumConstant returns null when no constant's text matches, and that null is
                // what the setter receives.
                Object typeEnumValue = findEnumConstant(enumClass, encodedStrings[22]);
                typeMethod.invoke(jbig2Encoder, typeEnumValue);
                // Second option, set the same way as the first: the enum type is loaded by name,
                // the setter is resolved through ReflectionHelper, and the constant is found by
                // its text.
                Class<?> orientationClass = Class.forName(encodedStrings[23]);
                java.lang.reflect.Method orientationMethod = jbig2Encoder.getClass().getMethod(ReflectionHelper.resolveMethodName(encodedStrings[27], jbig2Encoder.getClass(), new Class[] { orientationClass }), new Class[] { orientationClass });
                Object orientationEnumValue = findEnumConstant(orientationClass, encodedStrings[21]);
                orientationMethod.invoke(jbig2Encoder, orientationEnumValue);
                // Saving happens only after both options are set, because the encoder reads its
                // current settings when it writes.
                jbig2Encoder.save(temp, image, null);
            }
            catch (IOException ex)
            {
                // IOException is handed to PdfErrors.exception. Each reflection failure below is
                // instead turned into a PdfException, with the failure's message appended to a
                // prefix from the table.
                com.ixleza.pdfdoc.PdfErrors.exception(ex);
            }
            catch (NoSuchMethodException ex)
            {
                throw new PdfException(encodedStrings[20] + ex.getMessage());
            }
            catch (ClassNotFoundException ex)
            {
                throw new PdfException(encodedStrings[19] + ex.getMessage());
            }
            catch (java.lang.reflect.InvocationTargetException ex)
            {
                throw new PdfException(encodedStrings[25] + ex.getMessage());
            }
            catch (IllegalAccessException ex)
            {
                throw new PdfException(encodedStrings[18] + ex.getMessage());
            }
            finally
            {
                // The stream is released first and the inversion undone second. Both steps run
                // whether or not an exception left the inner try.
                stream.release();
                if (inverted)
                    invertFilter.apply(image);
            }
        }
        catch (Throwable ex)
        {
            // Any throwable, checked or not, passes through sneakyThrow unchanged. The throw
            // keyword in front of the call tells the compiler this path ends, so the return below
            // runs only after success.
            throw sneakyThrow(ex);
        }
        return new PdfCompressedImageStreamProvider(stream, null);
    }

    private PdfCompressedImageStreamProvider compressBilevelCcitt(AtalaImage image, StoredStream stream, PdfImageCompression compression)
    {
        // SizedEncoder is given the image's height and width before any data flows.
        SizedEncoder encoder = new SizedEncoder();
        encoder.setHeight(image.getHeight());
        encoder.setWidth(image.getWidth());
        // The inversion flag is passed to ImageSource, so this path does not modify the caller's
        // image, unlike the JBIG2 path.
        boolean inverted = needsInversion(image);
        return encodeWith(stream, encoder, new ImageSource(image, inverted, ChannelOrder.AS_IS));
    }

    private PdfCompressedImageStreamProvider compressBilevelFlate(AtalaImage image, StoredStream stream, PdfImageCompression compression)
    {
        // The FLATE codec uses PlainEncoder. The inversion flag goes to the source, exactly as in
        // the CCITT path.
        boolean inverted = needsInversion(image);
        return encodeWith(stream, new PlainEncoder(), new ImageSource(image, inverted, ChannelOrder.AS_IS));
    }

    private PdfCompressedImageStreamProvider compressBilevelNone(AtalaImage image, StoredStream stream, PdfImageCompression compression)
    {
        // The NONE codec uses SwappedEncoder. Every single-stream writer keeps this pairing of
        // NONE with SwappedEncoder and FLATE with PlainEncoder.
        boolean inverted = needsInversion(image);
        return encodeWith(stream, new SwappedEncoder(), new ImageSource(image, inverted, ChannelOrder.AS_IS));
    }

    private static boolean needsInversion(AtalaImage image)
    {
        // True only for 1-bit indexed images with a palette whose entry 0 is brighter than entry
        // 1. For example, entry 0 white gives brightness 255 and entry 1 black gives 0; since 255
        // > 0 the data is inverted. Equal brightness yields false.
        PixelFormat pf = image.getPixelFormat();
        if (pf != PixelFormat.PIXEL_1BPP_INDEXED)
            return false; //Only Indexed images need inversion
        Palette palette = image.getPalette();
        // Without a palette there are no two colors to compare, so the data is left as it is.
        if (palette == null)
            return false;
        Color color0 = palette.getEntry(0);
        // Reads entries 0 and 1, so the palette of a 1-bit image must hold at least two colors.
        Color color1 = palette.getEntry(1);
        return brightness(color0) > brightness(color1);
    }

    // integer luminance approximation, weights scaled by 1024
    private static int brightness(Color color)
    {
        // The weights 306, 601 and 117 sum to 1024, so the shift by 10 divides by 1024 and white
        // stays 255. Pure red gives 255*306 = 78030, and >> 10 yields 76. Pure green gives 255*601
        // = 153255, and >> 10 yields 149. The largest sum, 261120, fits easily in an int.
        return (color.getB() * 117 + color.getG() * 601 + color.getR() * 306) >> 10;
    }

    /**
     * Wraps the single written stream in a provider with no second stream. Every one-stream path
     * except JBIG2 and JPEG 2000 ends here.
     */
    private PdfCompressedImageStreamProvider encodeWith(StoredStream stream, ByteSink filter, ChainedByteSource src)
    {
        encodeToStream(stream, filter, src);
        return new PdfCompressedImageStreamProvider(stream, null);
    }

    /**
     * Acquires the stream's ImageOutputStream, chains the filter onto it and copies the source
     * through the filter with a size argument of 1024. The stream is released in finally on
     * success and on failure. The same stream object is returned, so the split methods can pair
     * two results.
     */
    private StoredStream encodeToStream(StoredStream stream, ByteSink filter, ChainedByteSource src)
    {
        try
        {
            ImageOutputStream temp = stream.acquire();
            // The filter must be wrapped around the sink before copying. copyTo pushes the source
            // bytes into the filter, which forwards its output to temp.
            filter.wrap(new ImageOutputSink(temp));
            src.copyTo(filter, 1024);
        }
        catch (IOException ex)
        {
            // If PdfErrors.exception returns instead of throwing, the stream is still released and
            // returned.
            com.ixleza.pdfdoc.PdfErrors.exception(ex);
        }
        finally
        {
            stream.release();
        }
        return stream;
    }

    private PdfCompressedImageStreamProvider compressCmykDispatch(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        // Lossless only: FLATE and NONE both read the image in ChannelOrder.CMYK, and any other
        // codec is named in the PdfException.
        StoredStream stream = streamProvider.makeStream();
        switch (compression.getCodec())
        {
            case FLATE:
                return compressCmykFlate(image, stream, compression);
            case NONE:
                return compressCmykNone(image, stream, compression);
            default:
                throw new PdfException(encodedStrings[3] + compression.getCodec().toString());
        }
    }

    private PdfCompressedImageStreamProvider compressGray16Dispatch(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        // The 16-bit gray dispatcher accepts FLATE and NONE only, matching the non-JPEG-2000
        // entries supportedCodecs lists for this format.
        StoredStream stream = streamProvider.makeStream();
        switch (compression.getCodec())
        {
            case FLATE:
                return compressGray16Flate(image, stream, compression);
            case NONE:
                return compressGray16None(image, stream, compression);
            default:
                throw new PdfException(encodedStrings[4] + compression.getCodec().toString());
        }
    }

    private PdfCompressedImageStreamProvider compressGrayDispatch(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        // 8-bit gray also accepts DCT, written as one-channel JPEG data.
        StoredStream stream = streamProvider.makeStream();
        switch (compression.getCodec())
        {
            case FLATE:
                return compressGrayFlate(image, stream, compression);
            case NONE:
                return compressGrayNone(image, stream, compression);
            case DCT:
                return compressGrayDct(image, stream, compression);
            default:
                throw new PdfException(encodedStrings[29] + compression.getCodec().toString());
        }
    }

    private PdfCompressedImageStreamProvider compressRgbDispatch(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        // Three codecs are accepted here. All of them read the source with ChannelOrder.RGB.
        StoredStream stream = streamProvider.makeStream();
        switch (compression.getCodec())
        {
            case FLATE:
                return compressRgbFlate(image, stream, compression);
            case NONE:
                return compressRgbNone(image, stream, compression);
            case DCT:
                return compressRgbDct(image, stream, compression);
            default:
                throw new PdfException(encodedStrings[11] + compression.getCodec().toString());
        }
    }

    private PdfCompressedImageStreamProvider compressBgrDispatch(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        // Same three codecs as the RGB dispatcher. compressBgrAs24 also lands here with its
        // converted 24-bit copy.
        StoredStream stream = streamProvider.makeStream();
        switch (compression.getCodec())
        {
            case FLATE:
                return compressBgrFlate(image, stream, compression);
            case NONE:
                return compressBgrNone(image, stream, compression);
            case DCT:
                return compressBgrDct(image, stream, compression);
            default:
                throw new PdfException(encodedStrings[17] + compression.getCodec().toString());
        }
    }

    private PdfCompressedImageStreamProvider compressGrayDct(AtalaImage image, StoredStream stream, PdfImageCompression compression)
    {
        // Configured with one channel, the image dimensions and the DCT quality. The details must
        // be a PdfDctImageCodecDetails, or the cast throws ClassCastException.
        MLPushWriteStreamDCT dctEncoder = new MLPushWriteStreamDCT();
        dctEncoder.setChannelsPerPixel(1);
        dctEncoder.setHeight(image.getHeight());
        dctEncoder.setWidth(image.getWidth());
        dctEncoder.setQuality(((PdfDctImageCodecDetails)compression.getDetails()).getQuality());
        return encodeWith(stream, dctEncoder, new ImageSource(image, false, ChannelOrder.AS_IS));
    }

    private PdfCompressedImageStreamProvider compressGrayNone(AtalaImage image, StoredStream stream, PdfImageCompression compression)
    {
        // Gray samples are written unchanged, with no inversion and ChannelOrder.AS_IS.
        return encodeWith(stream, new SwappedEncoder(), new ImageSource(image, false, ChannelOrder.AS_IS));
    }

    private PdfCompressedImageStreamProvider compressGrayFlate(AtalaImage image, StoredStream stream, PdfImageCompression compression)
    {
        // FLATE twin of the gray NONE writer, with the same source settings.
        return encodeWith(stream, new PlainEncoder(), new ImageSource(image, false, ChannelOrder.AS_IS));
    }

    private PdfCompressedImageStreamProvider compressIndexed8None(AtalaImage image, StoredStream stream, PdfImageCompression compression)
    {
        // Index bytes are written as they are. The palette reaches the PDF separately, through the
        // indexed color space built in getImageInformation.
        return encodeWith(stream, new SwappedEncoder(), new ImageSource(image, false, ChannelOrder.AS_IS));
    }

    private PdfCompressedImageStreamProvider compressIndexed8Flate(AtalaImage image, StoredStream stream, PdfImageCompression compression)
    {
        // FLATE counterpart for 8-bit indexes, with the same unchanged index data.
        return encodeWith(stream, new PlainEncoder(), new ImageSource(image, false, ChannelOrder.AS_IS));
    }

    private PdfCompressedImageStreamProvider compressIndexed4None(AtalaImage image, StoredStream stream, PdfImageCompression compression)
    {
        // 4-bit indexes are passed through the same way as 8-bit ones. The 4-bit depth is declared
        // in getImageInformation.
        return encodeWith(stream, new SwappedEncoder(), new ImageSource(image, false, ChannelOrder.AS_IS));
    }

    private PdfCompressedImageStreamProvider compressIndexed4Flate(AtalaImage image, StoredStream stream, PdfImageCompression compression)
    {
        // FLATE counterpart for 4-bit indexes.
        return encodeWith(stream, new PlainEncoder(), new ImageSource(image, false, ChannelOrder.AS_IS));
    }

    private PdfCompressedImageStreamProvider compressGray16None(AtalaImage image, StoredStream stream, PdfImageCompression compression)
    {
        // 16-bit samples are read through ChannelOrder.SWAP_16. The FLATE variant below uses the
        // same order, so both codecs produce the same sample layout.
        return encodeWith(stream, new SwappedEncoder(), new ImageSource(image, false, ChannelOrder.SWAP_16));
    }

    private PdfCompressedImageStreamProvider compressGray16Flate(AtalaImage image, StoredStream stream, PdfImageCompression compression)
    {
        // FLATE counterpart, with the same SWAP_16 source.
        return encodeWith(stream, new PlainEncoder(), new ImageSource(image, false, ChannelOrder.SWAP_16));
    }

    private PdfCompressedImageStreamProvider compressCmykNone(AtalaImage image, StoredStream stream, PdfImageCompression compression)
    {
        // The four CMYK channels are read through ChannelOrder.CMYK, matching the 4-channel
        // description in getImageInformation.
        return encodeWith(stream, new SwappedEncoder(), new ImageSource(image, false, ChannelOrder.CMYK));
    }

    private PdfCompressedImageStreamProvider compressCmykFlate(AtalaImage image, StoredStream stream, PdfImageCompression compression)
    {
        // FLATE counterpart, with the same CMYK source.
        return encodeWith(stream, new PlainEncoder(), new ImageSource(image, false, ChannelOrder.CMYK));
    }

    private PdfCompressedImageStreamProvider compressBgrDct(AtalaImage image, StoredStream stream, PdfImageCompression compression)
    {
        // Three channels, matching the RGB description. The source uses ChannelOrder.RGB, as the
        // 24BPP_RGB paths do.
        MLPushWriteStreamDCT dctEncoder = new MLPushWriteStreamDCT();
        dctEncoder.setChannelsPerPixel(3);
        dctEncoder.setHeight(image.getHeight());
        dctEncoder.setWidth(image.getWidth());
        dctEncoder.setQuality(((PdfDctImageCodecDetails)compression.getDetails()).getQuality());
        return encodeWith(stream, dctEncoder, new ImageSource(image, false, ChannelOrder.RGB));
    }

    private StoredStream compressRgbNoneStream(AtalaImage image, StoredStream stream, PdfImageCompression compression)
    {
        // Returns the bare stream instead of a provider, so a BGRA split path can combine it with
        // a second stream.
        return encodeToStream(stream, new SwappedEncoder(), new ImageSource(image, false, ChannelOrder.RGB));
    }

    private PdfCompressedImageStreamProvider compressRgbNone(AtalaImage image, StoredStream stream, PdfImageCompression compression)
    {
        // Single-stream RGB output without compression, wrapped directly in a provider.
        return encodeWith(stream, new SwappedEncoder(), new ImageSource(image, false, ChannelOrder.RGB));
    }

    private StoredStream compressRgbFlateStream(AtalaImage image, StoredStream stream, PdfImageCompression compression)
    {
        // Stream-returning FLATE variant, used as the first stream of the BGRA FLATE split.
        return encodeToStream(stream, new PlainEncoder(), new ImageSource(image, false, ChannelOrder.RGB));
    }

    private PdfCompressedImageStreamProvider compressRgbFlate(AtalaImage image, StoredStream stream, PdfImageCompression compression)
    {
        // Single-stream FLATE output for 24-bit RGB images.
        return encodeWith(stream, new PlainEncoder(), new ImageSource(image, false, ChannelOrder.RGB));
    }

    private StoredStream compressRgbDctStream(AtalaImage image, StoredStream stream, PdfImageCompression compression)
    {
        // Configured exactly like compressRgbDct, but returns the raw stream for the BGRA DCT
        // split.
        MLPushWriteStreamDCT jpeg = new MLPushWriteStreamDCT();
        jpeg.setChannelsPerPixel(3);
        jpeg.setHeight(image.getHeight());
        jpeg.setWidth(image.getWidth());
        jpeg.setQuality(((PdfDctImageCodecDetails)compression.getDetails()).getQuality());
        return encodeToStream(stream, jpeg, new ImageSource(image, false, ChannelOrder.RGB));
    }

    private PdfCompressedImageStreamProvider compressRgbDct(AtalaImage image, StoredStream stream, PdfImageCompression compression)
    {
        // Three channels, the image size and the DCT quality, with the same cast precondition on
        // the details as the gray DCT writer.
        MLPushWriteStreamDCT jpeg = new MLPushWriteStreamDCT();
        jpeg.setChannelsPerPixel(3);
        jpeg.setHeight(image.getHeight());
        jpeg.setWidth(image.getWidth());
        jpeg.setQuality(((PdfDctImageCodecDetails)compression.getDetails()).getQuality());
        return encodeWith(stream, jpeg, new ImageSource(image, false, ChannelOrder.RGB));
    }

    private PdfCompressedImageStreamProvider compressBgrNone(AtalaImage image, StoredStream stream, PdfImageCompression compression)
    {
        // BGR input is read with ChannelOrder.RGB, like the RGB-format writers.
        return encodeWith(stream, new SwappedEncoder(), new ImageSource(image, false, ChannelOrder.RGB));
    }

    private PdfCompressedImageStreamProvider compressBgrFlate(AtalaImage image, StoredStream stream, PdfImageCompression compression)
    {
        // FLATE counterpart for BGR images.
        return encodeWith(stream, new PlainEncoder(), new ImageSource(image, false, ChannelOrder.RGB));
    }

    private PdfCompressedImageStreamProvider compressGrayAlphaDispatch(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        // Unlike the other dispatchers, this one makes no stream itself. Each split method asks
        // streamProvider for two streams.
        switch (compression.getCodec())
        {
            case FLATE:
                return compressSplitFlate(image, streamProvider, compression);
            case NONE:
                return compressSplitNone(image, streamProvider, compression);
            case DCT:
                return compressSplitDct(image, streamProvider, compression);
            default:
                throw new PdfException(encodedStrings[7] + compression.getCodec().toString());
        }
    }

    private StoredStream compressGrayDctStream(AtalaImage image, StoredStream stream, PdfImageCompression compression)
    {
        // One-channel DCT writer that returns the raw stream. Each piece of a split image that
        // needs DCT is encoded with it.
        MLPushWriteStreamDCT jpeg = new MLPushWriteStreamDCT();
        jpeg.setChannelsPerPixel(1);
        jpeg.setHeight(image.getHeight());
        jpeg.setWidth(image.getWidth());
        jpeg.setQuality(((PdfDctImageCodecDetails)compression.getDetails()).getQuality());
        return encodeToStream(stream, jpeg, new ImageSource(image, false, ChannelOrder.AS_IS));
    }

    private StoredStream compressGrayFlateStream(AtalaImage image, StoredStream stream, PdfImageCompression compression)
    {
        // Stream-returning gray FLATE writer used for single-channel pieces of split images.
        return encodeToStream(stream, new PlainEncoder(), new ImageSource(image, false, ChannelOrder.AS_IS));
    }

    private StoredStream compressGrayNoneStream(AtalaImage image, StoredStream stream, PdfImageCompression compression)
    {
        // Stream-returning uncompressed gray writer for single-channel pieces.
        return encodeToStream(stream, new SwappedEncoder(), new ImageSource(image, false, ChannelOrder.AS_IS));
    }

    private PdfCompressedImageStreamProvider compressSplitDct(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        // splitChannels with ALL_CHANNELS is used, and only the first two returned images are
        // encoded. Each becomes one-channel DCT data in its own stream, and both streams go into
        // one provider with the flag true.
        AtalaImage[] split = image.splitChannels(Channels.ALL_CHANNELS);
        StoredStream stream0 = compressGrayDctStream(split[0], streamProvider.makeStream(), compression);
        StoredStream stream1 = compressGrayDctStream(split[1], streamProvider.makeStream(), compression);
        return new PdfCompressedImageStreamProvider(stream0, stream1, true);
    }

    private PdfCompressedImageStreamProvider compressSplitFlate(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        AtalaImage[] split = image.splitChannels(Channels.ALL_CHANNELS);
        // Same pairing as the DCT split, with each piece written through PlainEncoder.
        StoredStream stream0 = compressGrayFlateStream(split[0], streamProvider.makeStream(), compression);
        StoredStream stream1 = compressGrayFlateStream(split[1], streamProvider.makeStream(), compression);
        return new PdfCompressedImageStreamProvider(stream0, stream1, true);
    }

    private PdfCompressedImageStreamProvider compressSplitNone(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        AtalaImage[] split = image.splitChannels(Channels.ALL_CHANNELS);
        // Same pairing again, with each piece written through SwappedEncoder.
        StoredStream stream0 = compressGrayNoneStream(split[0], streamProvider.makeStream(), compression);
        StoredStream stream1 = compressGrayNoneStream(split[1], streamProvider.makeStream(), compression);
        return new PdfCompressedImageStreamProvider(stream0, stream1, true);
    }

    private PdfCompressedImageStreamProvider compressBgraDispatch(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        // Every codec here produces two streams. compressBgraAs32 also lands here with its
        // converted 32-bit copy.
        switch (compression.getCodec())
        {
            case FLATE:
                return compressBgraSplitFlate(image, streamProvider, compression);
            case NONE:
                return compressBgraSplitNone(image, streamProvider, compression);
            case DCT:
                return compressBgraSplitDct(image, streamProvider, compression);
            default:
                throw new PdfException(encodedStrings[31] + compression.getCodec().toString());
        }
    }

    private PdfCompressedImageStreamProvider compressBgraSplitDct(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        //The whole image is encoded as color data, the split-off fourth channel as a second stream
        AtalaImage[] split = image.splitChannels(EnumSet.of(Channels.CHANNEL_4));
        StoredStream stream0 = compressRgbDctStream(image, streamProvider.makeStream(), compression);
        // Index 1 of the array returned when splitting off CHANNEL_4 is encoded as one-channel
        // data in the second stream.
        StoredStream stream1 = compressGrayDctStream(split[1], streamProvider.makeStream(), compression);
        return new PdfCompressedImageStreamProvider(stream0, stream1, true);
    }

    private PdfCompressedImageStreamProvider compressBgraSplitFlate(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        //The whole image is encoded as color data, the split-off fourth channel as a second stream
        AtalaImage[] split = image.splitChannels(EnumSet.of(Channels.CHANNEL_4));

        StoredStream stream0 = compressRgbFlateStream(image, streamProvider.makeStream(), compression);
        // Index 1 of the CHANNEL_4 split is written as gray FLATE data in the second stream.
        StoredStream stream1 = compressGrayFlateStream(split[1], streamProvider.makeStream(), compression);
        return new PdfCompressedImageStreamProvider(stream0, stream1, true);
    }

    private PdfCompressedImageStreamProvider compressBgraSplitNone(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        //The whole image is encoded as color data, the split-off fourth channel as a second stream
        AtalaImage[] split = image.splitChannels(EnumSet.of(Channels.CHANNEL_4));

        StoredStream stream0 = compressRgbNoneStream(image, streamProvider.makeStream(), compression);
        // Index 1 of the CHANNEL_4 split is written uncompressed in the second stream.
        StoredStream stream1 = compressGrayNoneStream(split[1], streamProvider.makeStream(), compression);
        return new PdfCompressedImageStreamProvider(stream0, stream1, true);
    }

    private PdfCompressedImageStreamProvider compressBgraAs32(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        // compress calls this only for PIXEL_64BPP_BGRA, so the guard trips only on a call from
        // another path.
        if (image.getPixelFormat() != PixelFormat.PIXEL_64BPP_BGRA)
            throw new IllegalArgumentException(encodedStrings[38]);
        // The 32-bit copy is owned here and disposed in finally. By then every stream has been
        // written and released by encodeToStream, so disposing cannot cut off encoding.
        AtalaImage intermediate = image.getChangedPixelFormat(PixelFormat.PIXEL_32BPP_BGRA);
        try
        {
            return compressBgraDispatch(intermediate, streamProvider, compression);
        }
        finally
        {
            intermediate.dispose();
        }
    }

    private PdfCompressedImageStreamProvider compressBgrAs24(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
    {
        // Reachable from compress only for PIXEL_48BPP_BGR. Any other format throws
        // IllegalArgumentException.
        if (image.getPixelFormat() != PixelFormat.PIXEL_48BPP_BGR)
            throw new IllegalArgumentException(encodedStrings[39]);
        // The 24-bit copy is disposed in finally, once compressBgrDispatch has finished writing
        // and released its stream.
        AtalaImage intermediate = image.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
        try
        {
            return compressBgrDispatch(intermediate, streamProvider, compression);
        }
        finally
        {
            intermediate.dispose();
        }
    }

    private List<PdfColor> paletteColors(Palette palette)
    {
        // Builds one PdfColor per palette entry in index order, so list position i stands for
        // palette index i. Only R, G and B are read. An empty palette gives an empty list.
        List<PdfColor> pdfColors = new ArrayList<PdfColor>();
        for (int i = 0; i < palette.getColors(); i++)
        {
            Color color = palette.getEntry(i);
            java.awt.Color newColor = new java.awt.Color(color.getR(), color.getG(), color.getB());
            pdfColors.add(PdfColorFactory.fromColor(newColor));
        }
        return pdfColors;
    }

    private void setPropertyValue(Object obj, String name, Class<?> type, Object value)
    {
        // The property is looked up by name on the object's runtime class. An unknown name throws
        // PdfException, whose message places the name between two table entries.
        com.ixleza.internals.reflection.PropertyInfo info = com.ixleza.internals.reflection.PropertyInfo.fromName(obj.getClass(), name);
        if (info != null)
        {
            info.setValue(obj, value);
        }
        else
        {
            throw new PdfException(encodedStrings[1] + name + encodedStrings[2]);
        }
    }

    private void setBooleanProperty(Object obj, boolean value)
    {
        // Sets the boolean property named at encodedStrings[30].
        setPropertyValue(obj, AtalaImageCompressor.encodedStrings[30], Boolean.TYPE, value);
    }

    private void setDoubleProperty(Object obj, double value)
    {
        // Sets the double property named at encodedStrings[0]; compressJpx passes the JPEG 2000
        // quality here.
        setPropertyValue(obj, encodedStrings[0], Double.TYPE, value);
    }

    private void setEnumProperty(Object obj, String value)
    {
        // Loads the enum type named at encodedStrings[8] and finds the constant whose text equals
        // value. Any exception from loading or lookup becomes a PdfException. A value that matches
        // no constant sets the property to null.
        Class<?> enumClass = null;
        Object monitorEnum = null;
        try
        {
            enumClass = Class.forName(encodedStrings[8]);
            monitorEnum = findEnumConstant(enumClass, value);
        }
        catch (Exception ex)
        {
            throw new PdfException(encodedStrings[10] + ex.getMessage());
        }
        setPropertyValue(obj, encodedStrings[9], enumClass, monitorEnum);
    }

    static Object findEnumConstant(Class<?> cls, String name)
    {
        // cls must be an enum class; for any other class getEnumConstants returns null and this
        // loop throws NullPointerException. Matching uses toString, so a constant with an
        // overridden toString matches by that text.
        for (Object nextItem : cls.getEnumConstants())
        {
            if (name.equals(nextItem.toString()))
            {
                return nextItem;
            }
        }
        return null;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so the original throwable, for example an
        // IOException, leaves unwrapped. T is inferred as RuntimeException at the call site, so
        // that caller needs no throws clause.
        throw (T) thrown;
    }

    /**
     * Table of 40 strings read by index throughout the class: message fragments, class names
     * passed to Class.forName, property names and enum constant names. The static initializer
     * below fills it once, at class initialization, before any method can read it.
     */
    private static final String[] encodedStrings;
    static
    {
        // x has one slot for each index from 0 to 39. target always points back to x, and n is the
        // slot the current pass writes.
        String[] x = new String[40];
        String[] target = x;
        int n = 0;
        String encoded = "";
        // s starts at -1, so the first pass takes the default case, which writes slot 0 and sets n
        // to 1.
        int s = -1;
    while (true)
    {
        char[] c = encoded.toCharArray();
        int length = c.length;
        // The character at position y is XORed with a key chosen by y % 5, cycling through 4, 62,
        // 8, 23 and 50; positions 0 and 5 both use 4. Applying the same XOR twice restores the
        // input.
        for (int y = 0; length > y; y++)
        {
            c[y] = (char) (c[y] ^ (((y%5)==0) ? 4 : ((y%5)==1) ? 62: ((y%5)==2) ? 8:((y%5)==3) ?23:50));
        }
        // intern returns the pooled instance, so equal strings in the table share one object.
        String decoded = new String(c).intern();
        // Case k writes slot k+1 and then sets n to k+2. For example, the pass with s = 0 writes
        // x[1] and sets n to 2, and the pass with s = 37 writes x[38] and sets n to 39.
        switch(s)
        {
	        case 0:
	            target[n] = decoded;
	            target = x;
	            n = 2;
	            encoded = "";
	            break;
	        case 1:
	            target[n] = decoded;
	            target = x;
	            n = 3;
	            encoded = "";
	            break;
	        case 2:
	            target[n] = decoded;
	            target = x;
	            n = 4;
	            encoded = "";
	            break;
	        case 3:
	            target[n] = decoded;
	            target = x;
	            n = 5;
	            encoded = "";
	            break;
	        case 4:
	            target[n] = decoded;
	            target = x;
	            n = 6;
	            encoded = "";
	            break;
	        case 5:
	            target[n] = decoded;
	            target = x;
	            n = 7;
	            encoded = "";
	            break;
	        case 6:
	            target[n] = decoded;
	            target = x;
	            n = 8;
	            encoded = "";
	            break;
	        case 7:
	            target[n] = decoded;
	            target = x;
	            n = 9;
	            encoded = "";
	            break;
	        case 8:
	            target[n] = decoded;
	            target = x;
	            n = 10;
	            encoded = "";
	            break;
	        case 9:
	            target[n] = decoded;
	            target = x;
	            n = 11;
	            encoded = "";
	            break;
	        case 10:
	            target[n] = decoded;
	            target = x;
	            n = 12;
	            encoded = "";
	            break;
	        case 11:
	            target[n] = decoded;
	            target = x;
	            n = 13;
	            encoded = "";
	            break;
	        case 12:
	            target[n] = decoded;
	            target = x;
	            n = 14;
	            encoded = "";
	            break;
	        case 13:
	            target[n] = decoded;
	            target = x;
	            n = 15;
	            encoded = "";
	            break;
	        case 14:
	            target[n] = decoded;
	            target = x;
	            n = 16;
	            encoded = "";
	            break;
	        case 15:
	            target[n] = decoded;
	            target = x;
	            n = 17;
	            encoded = "";
	            break;
	        case 16:
	            target[n] = decoded;
	            target = x;
	            n = 18;
	            encoded = "";
	            break;
	        case 17:
	            target[n] = decoded;
	            target = x;
	            n = 19;
	            encoded = "";
	            break;
	        case 18:
	            target[n] = decoded;
	            target = x;
	            n = 20;
	            encoded = "";
	            break;
	        case 19:
	            target[n] = decoded;
	            target = x;
	            n = 21;
	            encoded = "";
	            break;
	        case 20:
	            target[n] = decoded;
	            target = x;
	            n = 22;
	            encoded = "";
	            break;
	        case 21:
	            target[n] = decoded;
	            target = x;
	            n = 23;
	            encoded = "";
	            break;
	        case 22:
	            target[n] = decoded;
	            target = x;
	            n = 24;
	            encoded = "";
	            break;
	        case 23:
	            target[n] = decoded;
	            target = x;
	            n = 25;
	            encoded = "";
	            break;
	        case 24:
	            target[n] = decoded;
	            target = x;
	            n = 26;
	            encoded = "";
	            break;
	        case 25:
	            target[n] = decoded;
	            target = x;
	            n = 27;
	            encoded = "";
	            break;
	        case 26:
	            target[n] = decoded;
	            target = x;
	            n = 28;
	            encoded = "";
	            break;
	        case 27:
	            target[n] = decoded;
	            target = x;
	            n = 29;
	            encoded = "";
	            break;
	        case 28:
	            target[n] = decoded;
	            target = x;
	            n = 30;
	            encoded = "";
	            break;
	        case 29:
	            target[n] = decoded;
	            target = x;
	            n = 31;
	            encoded = "";
	            break;
	        case 30:
	            target[n] = decoded;
	            target = x;
	            n = 32;
	            encoded = "";
	            break;
	        case 31:
	            target[n] = decoded;
	            target = x;
	            n = 33;
	            encoded = "";
	            break;
	        case 32:
	            target[n] = decoded;
	            target = x;
	            n = 34;
	            encoded = "";
	            break;
	        case 33:
	            target[n] = decoded;
	            target = x;
	            n = 35;
	            encoded = "";
	            break;
	        case 34:
	            target[n] = decoded;
	            target = x;
	            n = 36;
	            encoded = "";
	            break;
	        case 35:
	            target[n] = decoded;
	            target = x;
	            n = 37;
	            encoded = "";
	            break;
	        case 36:
	            target[n] = decoded;
	            target = x;
	            n = 38;
	            encoded = "";
	            break;
	        case 37:
	            target[n] = decoded;
	            target = x;
	            n = 39;
	            encoded = "";
	            break;
	        // The last pass writes slot 39 and leaves n unchanged, because the loop stops straight
	        // after.
	        case 38:
	            target[n] = decoded;
	            break;
            // Reached only on the first pass, when s is -1.
            default: target[n] = decoded;
            target = x;
            n = 1;
            encoded = "";
            break;
        }
        // The loop makes 40 passes, with s running from -1 to 38, one per slot. The break comes
        // before s++, so s never reaches 39.
        if(s == 38) break;
        s++;
    }
	// The filled array is assigned to the final field once, at the end of the initializer.
	encodedStrings = x;
    }
}
