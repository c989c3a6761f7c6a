/*
 * Turns named image resources from the global resources into image dictionaries and caches each
 * result on its resource, so an image is built at most once per resource.
 * makeMLPdfObjectForGlobalResource looks the resource up, and on first use buildImage sets the
 * color space, size, bit depth, filters, decode parameters and an optional mask. The color space
 * comes either from a named global color space or from the image's own color space info, and
 * indexed images get an Indexed array built from an RGB palette. CCITT Group 4 data, whether for
 * the image or for its hard mask, gets a decode-parameter array and a fixed two-entry indexed
 * color space. All exception text comes from a static table that is decoded when the class loads.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfRgbColor;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfLocalResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.ResourceCollection;
import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.pdfdoc.midlevel.CryptFilterDictionary;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.FilterName;
import com.ixleza.pdfdoc.midlevel.PdfImageDictionary;
import com.ixleza.pdfdoc.midlevel.PdfNumber2;
import com.ixleza.pdfdoc.midlevel.PdfStringEncoder;

import java.util.List;

/**
 * Manages the image resources
 */
public class PdfLocalImageManager extends PdfLocalResourceManager<PdfImageHolder>
{    
    public PdfLocalImageManager(ResourceCollection<PdfImageHolder> imageResources)
    {
        super(imageResources);
    }

    @Override
    protected PdfImageHolder makeMLPdfObjectForGlobalResource(String resourceName, GlobalResources resources)
    {
        if (resourceName == null)
            throw new IllegalArgumentException(messages[0]);
        if (resources == null)
            throw new IllegalArgumentException(messages[1]);

        // Lookup is by name in the image collection, and a name that is not there raises
        // PdfException rather than returning null.
        PdfImageResource mlResource = resources.getImages().get(resourceName);        
        if (mlResource == null)
            throw new PdfException(messages[2] + resourceName);        

        // The built holder is stored on the resource itself, so later calls with the same
        // GlobalResources and name return the same holder object instead of building a second
        // dictionary.
        if (mlResource.getImageHolder() == null)
        {
            PdfImageDictionary imgDic = buildImage(resources, mlResource);
            mlResource.setImageHolder(new PdfImageHolder(imgDic));
        }

        return mlResource.getImageHolder();
    }

    @Override
    protected boolean hasResource(String resourceName, GlobalResources resources)
    {
        return resources.getImages().contains(resourceName);
    }

    @Override
    protected String getPrefix()
    {
        return "";
    }

    /// <summary>
    /// Builds an ML image dictionary from an image resource. 
    /// </summary>    
    private PdfImageDictionary buildImage(GlobalResources resources, PdfImageResource imgResource)
    {
        // image data
        PdfImageDictionary imgDic = new PdfImageDictionary();
        
        // colour space info
        setColorSpaceInfo(resources, imgDic, imgResource.getImageInfo().getColorSpace());
        
        // pixel data
        imgDic.setWidth(imgResource.getImageInfo().getWidth());
        imgDic.setHeight(imgResource.getImageInfo().getHeight());
        imgDic.setBitsPerComponent(imgResource.getImageInfo().getBitsPerChannel());
        
        // compression
        if (imgResource.getImageInfo().getCompression().getCodec() != PdfImageCodec.NONE)
            imgDic.getFilter().add(toDecodeFilter(imgResource.getImageInfo().getCompression().getCodec()));

        // decode parms
        applyCodecParms(imgDic, imgResource);

        // The mask copies its width and height from the image dictionary set just above, so mask
        // and image always have matching dimensions.
        if (imgResource.getImageProvider().hasMask())
        {
            PdfImageDictionary maskDic = new PdfImageDictionary();
            maskDic.setWidth(imgDic.getWidth());
            maskDic.setHeight(imgDic.getHeight());
            maskDic.setColorSpace(ColorSpaceType.DEVICE_GRAY);

            if (imgResource.getImageProvider().isSoftMask())
            {
                // A soft mask holds 8-bit gray alpha samples and is attached as SMask, while the
                // else branch builds a 1-bit CCITT hard mask attached as Mask.
                maskDic.setBitsPerComponent(8);
                // the alpha samples are compressed with the image's codec
                maskDic.getFilter().addAll(imgDic.getFilter());
                imgDic.setSMask(maskDic);
            }
            else
            {
                maskDic.setBitsPerComponent(1);
                // A hard mask is always CCITT-encoded, whatever the image codec, so it needs its
                // own decode parameters; these take the image resource's width and height, which
                // equal the mask's.
                maskDic.getFilter().add(FilterName.CCITT_FAX_DECODE);
                imgDic.setMask(maskDic);
                // set the decode parms for the mask
                setCcittDecodeParms(maskDic, imgResource);
            }
        }

        return imgDic;
    }

    private void applyCodecParms(PdfImageDictionary imgDic, PdfImageResource imgResource)
    {                
        // Only CCITT Group 4 needs decode parameters here; every other codec, including NONE,
        // leaves the dictionary without them.
        if (imgResource.getImageInfo().getCompression().getCodec() == PdfImageCodec.CCITT_GROUP_4)
            setCcittDecodeParms(imgDic, imgResource);        
        
    }

    private void setCcittDecodeParms(PdfImageDictionary imgDic, PdfImageResource imgResource)
    {        
        // Builds a one-element array whose dictionary holds the value -1, the image width and
        // height, and a true flag, then stores it on the target dictionary, which is the image or
        // its mask.
        OutputIntentList theArray = new OutputIntentList();
        
        CryptFilterDictionary dictionary = new CryptFilterDictionary();
        theArray.add(dictionary);

        dictionary.getExtraEntries().put("", new PdfNumber2(-1));
        dictionary.getExtraEntries().put(messages[8], new PdfNumber2(imgResource.getImageInfo().getWidth()));
        dictionary.getExtraEntries().put(messages[7], new PdfNumber2(imgResource.getImageInfo().getHeight()));
        dictionary.getExtraEntries().put(messages[5], true);

        imgDic.getExtraEntries().put(messages[6], theArray);
        
        // [/Indexed DeviceRGB 1 <palette>] with a two-entry palette:
        // index 0 is white, index 1 is black.
        OutputIntentList colorSpace = new OutputIntentList();
        colorSpace.add(ColorSpaceType.INDEXED);
        colorSpace.add(ColorSpaceType.DEVICE_RGB);
        colorSpace.add(1);
        PdfStringEncoder paletteData = new PdfStringEncoder();
        paletteData.setData(new byte[] { (byte)0xFF, (byte)0xFF, (byte)0xFF, 
                                         (byte)0x00, (byte)0x00, (byte)0x00});
        colorSpace.add(paletteData);
                    
        // This replaces the target dictionary's color space array with the white/black palette, so
        // a CCITT mask ends up with both DeviceGray and this array set.
        imgDic.setColorSpaceArray(colorSpace);
    }

    private FilterName toDecodeFilter(PdfImageCodec codec)
    {        
        // Each compression codec maps to one PDF decode filter. NONE and any unlisted codec throw,
        // and buildImage only calls this when the codec is not NONE.
        switch (codec)
        {
            case DCT:                
                return FilterName.DCT_DECODE;
            case CCITT_GROUP_4:
                return FilterName.CCITT_FAX_DECODE;
            case FLATE:
                return FilterName.FLATE_DECODE;
            case JBIG2:
                return FilterName.JBIG2_DECODE;
            case JPEG_2000:
                return FilterName.JPX_DECODE;
            case LZW:
                return FilterName.LZW_DECODE;
            case RLE:
                return FilterName.RUN_LENGTH_DECODE;
            default:
                throw new IllegalArgumentException(messages[4]);
        }
    }

    /// <summary>
    /// Sets the image colour space info into a partially built image dictionary.
    /// </summary>
    /// <param name="resources">The global resources (in case the colour space is predefined)</param>
    /// <param name="imgDic">The img dic</param>
    /// <param name="csInfo">The image colour space info.</param>    
    private void setColorSpaceInfo(GlobalResources resources, PdfImageDictionary imgDic, PdfImageColorSpaceInfo csInfo)
    {
        // A named color space takes priority. It must exist in the global resources, or
        // PdfException is thrown, and the method returns before the image's own color space is
        // looked at.
        if (csInfo.getColorSpaceResourceName() != null)
        {
            if (!resources.getColorSpaces().contains(csInfo.getColorSpaceResourceName()))
                throw new PdfException(messages[3] + csInfo.getColorSpaceResourceName());

            imgDic.setColorSpaceArray(resources.getColorSpaces().get(csInfo.getColorSpaceResourceName()).getColorSpaceHolder().getColorSpace());
            return;
        }

        // An Indexed space becomes the array [Indexed base hival table]. For example, a 4-color
        // palette gives hival 3 and a 12-byte table. When no underlying space is given, the base
        // is DeviceRGB.
        ColorSpaceType colorSpace = toPdfColorSpace(csInfo.getColorSpace());
        if (colorSpace == ColorSpaceType.INDEXED)
        {
            OutputIntentList theArray = new OutputIntentList();
            theArray.add(ColorSpaceType.INDEXED);

            // default to RGB
            theArray.add(csInfo.getUnderlyingPaletteColorSpace() != null ?
                        csInfo.getUnderlyingPaletteColorSpace() : ColorSpaceType.DEVICE_RGB);

            // number of palette entries
            theArray.add(csInfo.getPalette().size() - 1);

            // the palette data
            byte[] table = toPaletteBytes(csInfo.getPalette());
            PdfStringEncoder paletteData = new PdfStringEncoder();
            paletteData.setData(table);
            theArray.add(paletteData);

            imgDic.setColorSpaceArray(theArray);            
        }
        else
            imgDic.setColorSpace(colorSpace);
    }

    /// <summary>
    /// Converts a palette to a byte array of <c>red, green, blue</c>.
    /// </summary>
    /// <param name="palette">the palette</param>    
    private byte[] toPaletteBytes(List<PdfColor> palette)
    {
        // Three bytes per palette entry, in red, green, blue order, so entry i fills bytes 3i to
        // 3i+2. An empty palette yields an empty array.
        byte[] result = new byte[3 * palette.size()];
        for (int i = 0; i < palette.size(); i++)
        {
            // Any entry that is not a PdfRgbColor stops the whole conversion with PdfException.
            PdfRgbColor rgb = TypeCast.as(palette.get(i), PdfRgbColor.class);
            if (rgb == null)
                throw new PdfException(messages[9]); // it's indexed, therefore only works for RGB

            // Components are scaled from 0..1 to 0..255 and truncated. For example, 1.0 gives 255,
            // stored as byte 0xFF, and 0.5 gives 127.5, which truncates to 127.
            result[3 * i + 0] = (byte)(rgb.getR() * 255.0);
            result[3 * i + 1] = (byte)(rgb.getG() * 255.0);
            result[3 * i + 2] = (byte)(rgb.getB() * 255.0);
        }

        return result;
    }
    
    /// <summary>
    /// Converts an image colour space to an equivalent PDF colour space
    /// </summary>        
    private ColorSpaceType toPdfColorSpace(PdfImageColorSpace imageSpace)
    {
        // Only CMYK, Gray, Indexed and RGB are supported. Any other value throws PdfException with
        // the value's name added to the message.
        switch (imageSpace)
        {
            case CMYK:
                return ColorSpaceType.DEVICE_CMYK;
            case Gray:
                return ColorSpaceType.DEVICE_GRAY; 
            case Indexed:
                return ColorSpaceType.INDEXED;
            case RGB:
                return ColorSpaceType.DEVICE_RGB;
            default:
                throw new PdfException(messages[10] + imageSpace.toString());
        }
    }

    /**
     * Built once at class initialisation. Each throw site in this class picks its message by
     * index, so reordering entries changes which text each error shows.
     */
    private static final String[] messages = new String[]
    {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode("")
    };

    // Reverses the XOR encoding of the message strings.
    private static String decode(String encoded)
    {
        // Each character is XORed with a key picked by its position modulo 5, so the five keys
        // repeat in a fixed cycle. Applying the same pass again restores the input, and the result
        // is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
