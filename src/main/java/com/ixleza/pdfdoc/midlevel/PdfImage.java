/*
 * Wraps a raster image as a PDF image XObject stream: it records width, height, bits per component
 * and color space, validates a compression filter, and at write time adds the matching decode
 * filter entries and writes the pixel data. Instances come either from an in-memory image, whose
 * pixel format fixes bit depth and color space through bitsPerComponentOf and colorSpaceOf, or
 * from an already encoded byte range of an ImageInputStream whose geometry the caller states. Each
 * constructor checks the filter against per-format tables through supportsFilter, then
 * resolveFilter replaces JBIG2 and JPX when the static availability flags are false. toStream
 * checks the writer's color settings and calls addDecodeFilters before handing off to the
 * superclass.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.NotSupportedException;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.codec.pdf.ImageDataStream;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class PdfImage extends PdfStream{
	private int _width;
	private int _height;
	/**
	 * Stays INDEXED for palette images unless the JBIG2 filter was requested, which switches it to
	 * DEVICE_GRAY in the image constructor.
	 */
	private ColorSpaceType _colorSpace;
	private int _bitsPerComponent;
	private RenderingIntent _intent = RenderingIntent.NONE;
	private boolean _imageMask = false;
	private PdfStream _mask = null;
	private boolean _interpolate = false;
	private OutputIntentList _alternates = null;
	private PdfImage _sMask = null;
	private int _sMaskInData = 0;
	private int _structParent = 0;
	private String _id = null;
	private CryptFilterDictionary _opi = null;
	private PdfStream _metadata = null;
	private CryptFilterDictionary _optionalContent = null;
	/**
	 * Set only for indexed data: from the source image's palette, from a caller's palette, or from
	 * the swapped two-entry palette built in addCcittFilter; when non-null it is written in place
	 * of _iccProfile.
	 */
	private PdfIndexedColorSpace _paletteSpace = null;
	/**
	 * Pixel source for writeStream when no encoded stream exists; cleared by releaseImage.
	 */
	private AtalaImage _sourceImage = null;
	/**
	 * Requested compression, possibly replaced by resolveFilter; addDecodeFilters switches on it.
	 */
	private ImageFilter filter = ImageFilter.NONE;
	private int _jpegQuality = 80;
	/**
	 * Static, so one setting is shared by every instance; read by resolveFilter and
	 * getBestCompression.
	 */
	private static boolean _jpxAvailable = false;
	private static boolean _jbig2Available = false;
	/**
	 * Set only for non-gray, non-indexed source images that carry a color profile;
	 * writeCustomProperty also lends it to the palette space while writing.
	 */
	private PdfIccProfile _iccProfile = null;
	private double _jpeg2000CompressionFactor;
	private boolean _useLossyJb2Compression = false;
	/**
	 * One factory per instance, built with this image; getCodecFactory passes it to
	 * writeStreamContents.
	 */
	private CodecFactoryImpl _codecFactory = new CodecFactoryImpl(this);
	

	/**
	 * Splits a BGRA image into a 24-bit BGR color image plus an alpha image used as the soft mask;
	 * any other pixel format throws IllegalArgumentException. The caller's filter must be allowed
	 * for 24BPP_BGR (FLATE, DCT or JPX), otherwise the constructor throws.
	 */
	public static PdfImage From32bppBgra(AtalaImage image, ImageFilter filter) {
	    try {if (image.getPixelFormat() != PixelFormat.PIXEL_32BPP_BGRA) throw new IllegalArgumentException(messages[19]);
	    } catch (IllegalArgumentException e) {
	        throw e;
	    }
	    AtalaImage rgb = image.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
	    AtalaImage[] channels = image.splitChannels(EnumSet.of(Channels.CHANNEL_4));
	    // Element 1 of the split result is taken as the alpha plane.
	    AtalaImage alpha = channels[1];
	    PdfImage pdfImage = new PdfImage(rgb, filter);
	    // The mask is always Flate-compressed, whatever filter the color image uses.
	    pdfImage.setSMask(new PdfImage(alpha, ImageFilter.FLATE));
	    return pdfImage;
	}

	/**
	 * NONE passes supportsFilter for every pixel format, but bitsPerComponentOf still throws for
	 * formats it does not map.
	 */
	public PdfImage(AtalaImage image) {this(image, ImageFilter.NONE); }

	/**
	 * Example: an 8bpp indexed image with FLATE gets 8 bits, INDEXED and a palette space built
	 * from its palette; the same image with JBIG2 is rejected, because indexed8Filters holds only
	 * FLATE, so the JBIG2 branch below is reachable only for 1bpp indexed images.
	 */
	public PdfImage(AtalaImage image, ImageFilter filter) {
	    try {if (image == null) throw new IllegalArgumentException(messages[7]);
	        if (!supportsFilter(image, filter)) throw new IllegalArgumentException(messages[8]);
	        this._width = image.getWidth();
	        this._height = image.getHeight();
	        this._bitsPerComponent = bitsPerComponentOf(image.getPixelFormat());
	        this._colorSpace = colorSpaceOf(image.getPixelFormat());
	        if (_colorSpace == ColorSpaceType.INDEXED) {
	            if (filter == ImageFilter.JBIG2) {
	                // JBIG2 data is written as DEVICE_GRAY; the palette is not used
	                _colorSpace = ColorSpaceType.DEVICE_GRAY;
	            } else {
	                applyColorProfile(image);
	            }
	        } else if (image.getColorProfile() != null && !PixelFormatUtilities.isGray(image.getPixelFormat())) {
	            // The component count is colorDepth / 8, so a 24-bit BGR image gives 3 and a
	            // 32-bit CMYK image gives 4. Gray images keep no profile here even when they carry
	            // one.
	            _iccProfile = new PdfIccProfile(this, image.getColorProfile(), _colorSpace, image.getColorDepth() / 8);
	        }
	        this._sourceImage = image;
	        // The field must be set before resolveFilter, which reads and rewrites it.
	        this.filter = filter;
	        resolveFilter();
	    } catch (IllegalArgumentException e) {
	        throw e;
	    }
	}

	/**
	 * For pre-encoded data; dataLen is narrowed to int. INDEXED is rejected because this overload
	 * takes no palette; the Palette overload handles that case.
	 */
	public PdfImage(ImageInputStream imageData, long dataOffset, long dataLen, int width, int height, int bitsPerComponent, ColorSpaceType colorSpace, ImageFilter filter) {
	    super(imageData, dataOffset, (int)dataLen);
	    if (colorSpace == ColorSpaceType.INDEXED) throw new PdfException(messages[0]);
	    // Example: DEVICE_RGB at 16 bits maps to 48BPP_BGR, which has no table in filtersFor, so
	    // every filter except NONE fails and PdfException is thrown.
	    try {if (!supportsFilter(colorSpace, bitsPerComponent, filter)) throw new PdfException(messages[1]);
	    } catch (IllegalArgumentException e) {
	        throw e;
	    }
	    this._width = width;
	    this._height = height;
	    this._bitsPerComponent = bitsPerComponent;
	    this._colorSpace = colorSpace;
	    this.filter = filter;
	    resolveFilter();
	}

	/**
	 * The color space is set to INDEXED before the check, so 8 or 4 bits allow only NONE or FLATE
	 * and 1 bit allows CCITT_GROUP_4, FLATE or JBIG2. No ICC profile is attached to the palette
	 * here.
	 */
	public PdfImage(ImageInputStream imageData, long dataOffset, long dataLen, int width, int height, int bitsPerComponent, Palette palette, ImageFilter filter) {
	    super(imageData, dataOffset, (int)dataLen);
	    _colorSpace = ColorSpaceType.INDEXED;
	    if (!supportsFilter(_colorSpace, bitsPerComponent, filter)) throw new PdfException(messages[20]);
	    this._width = width;
	    this._height = height;
	    this._bitsPerComponent = bitsPerComponent;
	    this.filter = filter;
	    resolveFilter();
	    usePalette(palette);
	}

	/**
	 * Hands the source image to the caller and clears the field, so a second call returns null and
	 * releaseResources no longer disposes it.
	 */
	public AtalaImage releaseImage() {
	    try {if (_sourceImage == null) return null;
	    } catch (IllegalArgumentException e) {
	        throw e;
	    }
	    AtalaImage image = _sourceImage;
	    _sourceImage = null;
	    return image;
	}

	/**
	 * JBIG2 falls back to CCITT_GROUP_4 and JPX to DCT; the early return keeps the two checks
	 * independent.
	 */
	private void resolveFilter() {
	    try {if (filter == ImageFilter.JBIG2 && !_jbig2Available) {
	        filter = ImageFilter.CCITT_GROUP_4;
	        return;
	    }
	        if (filter == ImageFilter.JPX && !_jpxAvailable) filter = ImageFilter.DCT;
	    } catch (IllegalArgumentException e) {
	        throw e;
	    }
	}

	/**
	 * Returns bits per channel rather than per pixel, so 24BPP_BGR and 32BPP_CMYK both give 8.
	 * Unmapped formats such as 32BPP_BGRA throw, which is why From32bppBgra converts its input
	 * first.
	 */
	private static int bitsPerComponentOf(PixelFormat pixelFormat) {
	    try {switch (pixelFormat) {
	        case PIXEL_1BPP_INDEXED: 
	            return 1;

	        case PIXEL_16BPP_GRAYSCALE: 
	            return 16;

	        case PIXEL_24BPP_BGR: 
	        case PIXEL_32BPP_CMYK: 
	        case PIXEL_8BPP_GRAYSCALE: 
	        case PIXEL_8BPP_INDEXED: 
	            return 8;

	        case PIXEL_4BPP_INDEXED: 
	            return 4;

	        default: 
	            throw new IllegalArgumentException(messages[9]);
	    }
	    } catch (IllegalArgumentException e) {
	        throw e;
	    }
	}

	/**
	 * All three indexed depths map to INDEXED and both grayscale depths to DEVICE_GRAY; it covers
	 * the same formats as bitsPerComponentOf.
	 */
	private static ColorSpaceType colorSpaceOf(PixelFormat pixelFormat) {
	    try {switch (pixelFormat) {
	        case PIXEL_1BPP_INDEXED: 
	            return ColorSpaceType.INDEXED;

	        case PIXEL_16BPP_GRAYSCALE: 
	            return ColorSpaceType.DEVICE_GRAY;

	        case PIXEL_24BPP_BGR: 
	            return ColorSpaceType.DEVICE_RGB;

	        case PIXEL_32BPP_CMYK: 
	            return ColorSpaceType.DEVICE_CMYK;

	        case PIXEL_8BPP_GRAYSCALE: 
	            return ColorSpaceType.DEVICE_GRAY;

	        case PIXEL_8BPP_INDEXED: 
	            return ColorSpaceType.INDEXED;

	        case PIXEL_4BPP_INDEXED: 
	            return ColorSpaceType.INDEXED;

	        default: 
	            throw new IllegalArgumentException(messages[6]);
	    }
	    } catch (IllegalArgumentException e) {
	        throw e;
	    }
	}

	/**
	 * The image profile goes on the palette color space as a 3-component DEVICE_RGB profile rather
	 * than into _iccProfile, so indexed images never set that field.
	 */
	private void applyColorProfile(AtalaImage image) {
	    try {_paletteSpace = new PdfIndexedColorSpace(this, image.getPalette());
	        if (image.getColorProfile() != null) {
	            PdfIccProfile profile = new PdfIccProfile(this, image.getColorProfile(), ColorSpaceType.DEVICE_RGB, 3);
	            _paletteSpace.setIccProfile(profile);
	        }
	    } catch (IllegalArgumentException e) {
	        throw e;
	    }
	}

	private void usePalette(Palette palette) {
	    // Replaces any palette space set earlier.
	    _paletteSpace = new PdfIndexedColorSpace(this, palette);
	}

	/**
	 * For the key equal to messages[17], writes the name messages[18] followed by a reference to
	 * the palette space or, failing that, to _iccProfile, and returns true. For other keys, or
	 * when neither object exists, the call goes to the superclass's writeProperty.
	 */
	protected boolean writeCustomProperty(String key, Object value, PdfContext writeContext, HashMap<String, PdfAnnotationValue> objectMap, XrefEntry output, PdfDocument2 writer) throws java.io.IOException {
	    try {if (key.equals(messages[17])) {
	        if (_paletteSpace != null) {
	            ActionWriter.writeName(messages[18], output, writer);
	            if (_paletteSpace.getIccProfile() != null || _iccProfile != null) {
	                // the palette falls back to the image's ICC profile only while it is written
	                PdfIccProfile saveICC = _paletteSpace.getIccProfile();
	                PdfIccProfile useICC = _paletteSpace.getIccProfile();
	                if (useICC == null) useICC = _iccProfile;
	                _paletteSpace.setIccProfile(useICC);
	                ActionWriter.writeReferencedObject(_paletteSpace, output, writer);
	                _paletteSpace.setIccProfile(saveICC);
	                return true;
	            } else {
	                ActionWriter.writeReferencedObject(_paletteSpace, output, writer);
	                return true;
	            }

	        } else if (_iccProfile != null) {
	            ActionWriter.writeName(messages[18], output, writer);
	            ActionWriter.writeReferencedObject(_iccProfile, output, writer);
	            return true;
	        }
	    }
	    PdfContext subContext = new PdfContext(writeContext);
	    // Runs the superclass's writeProperty with the CUSTOM flag cleared on a context built from
	    // writeContext; the finally block turns the flag back on afterwards.
	    subContext.setFlags(subContext.getFlags() & ~PdfContext.CUSTOM);
	    try {return super.writeProperty(key, value, subContext, objectMap, output, writer);
	    } finally {subContext.setFlags(subContext.getFlags() | PdfContext.CUSTOM); }
	    } catch (IOException e) {
	        throw e;
	    }
	}

	@Override
	public void toStream(XrefEntry output, PdfDocument2 writer) {
	    ColorSpaceType testSpace;
	    // Indexed images are tested as DEVICE_RGB. On failure the message names the image's color
	    // space and the writer's global color space.
	    try {testSpace = _colorSpace == ColorSpaceType.INDEXED ? ColorSpaceType.DEVICE_RGB : _colorSpace;
	        if (!writer.areColorSettingsAcceptable(testSpace)) throw new PdfException(messages[3] + _colorSpace.nameString() + messages[5] + writer.getGlobalColorspace().nameString() + messages[4]);
	    } catch (IllegalArgumentException e) {
	        throw e;
	    }
	    // Adds the decode filter entries before the superclass writes the stream.
	    addDecodeFilters();
	    super.toStream(output, writer);
	}

	/**
	 * NONE adds nothing. JBIG2 and JPX, which resolveFilter keeps only while their availability
	 * flags are set, have no case here and throw with the filter name appended.
	 */
	private void addDecodeFilters() {
	    try {switch (filter) {
	        case NONE: {
	            return;

	        }
	        case CCITT_GROUP_4: {
	            addCcittFilter();
	            return;

	        }
	        case FLATE: {
	            addFlateFilter();
	            return;

	        }
	        case DCT: {
	            addDctFilter();
	            return;

	        }
	        default: 
	            throw new IllegalArgumentException(messages[10] + filter);
	    }
	    } catch (IllegalArgumentException e) {
	        throw e;
	    }
	}

	private void addDctFilter() {
	    getFilter().add(FilterName.DCT_DECODE);
	}

	private void addFlateFilter() {
	    getFilter().add(FilterName.FLATE_DECODE);
	}

	/**
	 * Fills the decode parameters with one dictionary holding _width under the key messages[13]
	 * and _height under messages[12], then appends CCITT_FAX_DECODE. For pre-encoded data with no
	 * source image only these entries are written.
	 */
	private void addCcittFilter() {
	    OutputIntentList decodeParms = getOrCreateDecodeParms();
	    try {if (decodeParms == null) throw new NullPointerException(messages[15]);
	    } catch (IllegalArgumentException e) {
	        throw e;
	    }
	    CryptFilterDictionary dict = new CryptFilterDictionary();
	    try {if (dict.getExtraEntries() == null) throw new NullPointerException(messages[16]);
	    } catch (IllegalArgumentException e) {
	        throw e;
	    }
	    try {decodeParms.add(dict);
	        dict.getExtraEntries().put("", new PdfNumber(-1));
	        dict.getExtraEntries().put(messages[13], new PdfNumber(_width));
	        dict.getExtraEntries().put(messages[12], new PdfNumber(_height));
	        if (_sourceImage != null) {
	            if (_sourceImage.getPixelFormat() == PixelFormat.PIXEL_1BPP_INDEXED) {
	                // A missing palette defaults to black and white; this changes the source image
	                // itself.
	                if (_sourceImage.getPalette() == null) _sourceImage.setPalette(new Palette(PaletteType.BLACK_AND_WHITE));
	                Color onColor = _sourceImage.getPalette().getEntry(1);
	                // Example: for the palette [white, black], entry 1 is black, so messages[14]
	                // is set to true; for [black, white] the else branch installs the swapped
	                // palette [white, black] instead.
	                if (onColor.getR() == 0 && onColor.getG() == 0 && onColor.getB() == 0) dict.getExtraEntries().put(messages[14], true);
	                else {
	                    Palette invertedPalette = new Palette(2);
	                    invertedPalette.setEntry(0, _sourceImage.getPalette().getEntry(1));
	                    invertedPalette.setEntry(1, _sourceImage.getPalette().getEntry(0));
	                    usePalette(invertedPalette);
	                }
	                // Also changes the source image: a missing profile becomes sRGB, which then
	                // goes on the palette space when one exists.
	                if (_sourceImage.getColorProfile() == null) _sourceImage.setColorProfile(ColorProfile.fromSrgb());
	                if (_sourceImage.getColorProfile() != null && _paletteSpace != null) {
	                    PdfIccProfile profile = new PdfIccProfile(this, _sourceImage.getColorProfile(), ColorSpaceType.DEVICE_RGB, 3);
	                    _paletteSpace.setIccProfile(profile);
	                }
	            } else throw new IllegalArgumentException(messages[11]);

	        }
	        getFilter().add(FilterName.CCITT_FAX_DECODE);
	    } catch (IllegalArgumentException e) {
	        throw e;
	    }
	}

	/**
	 * Reuses an existing list but clears it, so repeated calls do not pile up dictionaries.
	 */
	private OutputIntentList getOrCreateDecodeParms() {
	    OutputIntentList decodeParm = getDecodeParms();
	    if (decodeParm == null) {
	        decodeParm = new OutputIntentList();
	        setDecodeParms(decodeParm);
	    }
	    decodeParm.clear();
	    return decodeParm;
	}

	/**
	 * Encoded data from the stream constructors is copied by the superclass. Otherwise the source
	 * image's pixels are encoded through writeStreamContents, using the filter list, the decode
	 * parameters and this image's codec factory.
	 */
	@Override
	protected void writeStream(XrefEntry output, PdfDocument2 writer) throws java.io.IOException {
	    try {if (getStream() != null) {
	        super.writeStream(output, writer);
	        return;
	    }
	    } catch (IOException e) {
	        throw e;
	    }
	    ImageDataStream sourceStream = null;
	    try {sourceStream = new ImageDataStream(_sourceImage);
	        long length = writeStreamContents(sourceStream, output, writer, getFilter(), getDecodeParms(), getCodecFactory(), false);
	        // The length written is narrowed to int and is set only when at least one filter is
	        // present.
	        if (!getFilter().isEmpty()) getLength().setIValue((int)length);
	    } finally {sourceStream.close(); }
	}

	protected CodecFactory getCodecFactory() {return _codecFactory; }

	/**
	 * Returns null for formats without a table, which supportsFilter treats as unsupported.
	 * PIXEL_JPX accepts only JPX.
	 */
	private static ImageFilter[] filtersFor(PixelFormat pixelFormat) {
	    try {switch (pixelFormat) {
	        case PIXEL_1BPP_INDEXED: 
	            return bitonalFilters;

	        case PIXEL_16BPP_GRAYSCALE: 
	            return gray16Filters;

	        case PIXEL_JPX: 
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

	        default: {
	            return null;

	        }
	    }
	    } catch (IllegalArgumentException e) {
	        throw e;
	    }
	}

	/**
	 * Tests membership only, so the order inside a table does not matter; enum constants compare
	 * by identity.
	 */
	private static boolean containsFilter(ImageFilter[] filters, ImageFilter filter) {
		for(ImageFilter next : filters){
			try{
				if(next == filter){
					return true;
				}
			}catch(IllegalArgumentException e){
				throw e;
			}
		}
		return false;
	}

	private static boolean supportsFilter(AtalaImage image, ImageFilter filter) {return supportsFilter(image.getPixelFormat(), filter); }

	/**
	 * NONE is accepted before any table lookup, so even formats without a table pass with it.
	 */
	private static boolean supportsFilter(PixelFormat pixelFormat, ImageFilter filter) {
	    try {if (filter == ImageFilter.NONE) return true;
	    } catch (IllegalArgumentException e) {
	        throw e;
	    }
	    ImageFilter[] supportedFilters = filtersFor(pixelFormat);
	    try {if (supportedFilters == null) return false;
	    } catch (IllegalArgumentException e) {
	        throw e;
	    }
	    return containsFilter(supportedFilters, filter);
	}

	/**
	 * Maps a color space and bit depth to a representative pixel format and checks that format's
	 * table. DEVICE_GRAY at 1 bit uses the bitonal table; DEVICE_CMYK at 16 bits, or any unlisted
	 * depth, returns false.
	 */
	private static boolean supportsFilter(ColorSpaceType colorspace, int bitsPerComponent, ImageFilter filter) {
	    try {if (filter == ImageFilter.NONE) return true;
	    } catch (IllegalArgumentException e) {
	        throw e;
	    }
	    try {switch (colorspace) {
	        case DEVICE_GRAY: {
	            try {switch (bitsPerComponent) {
	                case 1: 
	                    return supportsFilter(PixelFormat.PIXEL_1BPP_INDEXED, filter);

	                case 8: 
	                    return supportsFilter(PixelFormat.PIXEL_8BPP_GRAYSCALE, filter);

	                case 16: 
	                    return supportsFilter(PixelFormat.PIXEL_16BPP_GRAYSCALE, filter);

	                default: 
	                    return false;

	            } }catch (IllegalArgumentException e) {
	                throw e;
	            }
	        }
	        case DEVICE_RGB: {
	            try {if (bitsPerComponent == 8) return supportsFilter(PixelFormat.PIXEL_24BPP_BGR, filter);
	            } catch (IllegalArgumentException e) {
	                throw e;
	            }
	            try {if (bitsPerComponent == 16) return supportsFilter(PixelFormat.PIXEL_48BPP_BGR, filter);
	                return false;
	            } catch (IllegalArgumentException e) {
	                throw e;
	            }
	        }
	        case DEVICE_CMYK: {
	            try {if (bitsPerComponent == 8) return supportsFilter(PixelFormat.PIXEL_32BPP_CMYK, filter);
	                return false;
	            } catch (IllegalArgumentException e) {
	                throw e;
	            }
	        }
	        case INDEXED: {
	            try {switch (bitsPerComponent) {
	                case 8: 
	                    return supportsFilter(PixelFormat.PIXEL_8BPP_INDEXED, filter);

	                case 4: 
	                    return supportsFilter(PixelFormat.PIXEL_4BPP_INDEXED, filter);

	                case 1: 
	                    return supportsFilter(PixelFormat.PIXEL_1BPP_INDEXED, filter);

	                default: 
	                    return false;

	            } }catch (IllegalArgumentException e) {
	                throw e;
	            }
	        }
	        default: 
	            return false;

	    }
	    } catch (IllegalArgumentException e) {
	        throw e;
	    }
	}

	public static ImageFilter getBestCompression(AtalaImage image) {return getBestCompression(image.getPixelFormat()); }

	/**
	 * Every filter returned here is in that format's table, so passing it to the image constructor
	 * passes supportsFilter. Example: 24BPP_BGR gives JPX when available and otherwise FLATE; 8bpp
	 * gray and CMYK give DCT; unlisted formats throw NotSupportedException.
	 */
	public static ImageFilter getBestCompression(PixelFormat pixelFormat) {
	    try {switch (pixelFormat) {
	        case PIXEL_16BPP_GRAYSCALE: 
	        case PIXEL_8BPP_INDEXED: 
	        case PIXEL_4BPP_INDEXED: 
	            return ImageFilter.FLATE;

	        case PIXEL_1BPP_INDEXED: {
	            try {if (_jbig2Available) return ImageFilter.JBIG2; else return ImageFilter.CCITT_GROUP_4;
	            } catch (IllegalArgumentException e) {
	                throw e;
	            }
	        }
	        case PIXEL_32BPP_CMYK: 
	        case PIXEL_8BPP_GRAYSCALE: {
	            return ImageFilter.DCT;

	        }
	        case PIXEL_24BPP_BGR: {
	            try {if (_jpxAvailable) return ImageFilter.JPX;
	            } catch (IllegalArgumentException e) {
	                throw e;
	            }
	            return ImageFilter.FLATE;

	        }
	        default: {
	            throw new NotSupportedException(messages[2]);

	        }
	    }
	    } catch (IllegalArgumentException e) {
	        throw e;
	    }
	}

	/**
	 * Disposes the source image only if this object still holds it; once releaseImage has handed
	 * it out, the caller must dispose of it.
	 */
	protected void releaseResources() {
	    AtalaImage sourceImage = releaseImage();
	    try {if (sourceImage != null) sourceImage.dispose();
	    } catch (IllegalArgumentException e) {
	        throw e;
	    }
	}

	/**
	 * Only stored here; no code in this class reads it.
	 */
	public final boolean getUseLossyJb2Compression() {return _useLossyJb2Compression; }

	public final void setUseLossyJb2Compression(boolean value) {_useLossyJb2Compression = value; }

	/**
	 * Constant values, exported as names together with the subtype below.
	 */
	@ExportedProperty(flags = PdfContext.NAME)
	public final PdfObjectType getType() {return PdfObjectType.X_OBJECT; }

	@ExportedProperty(flags = PdfContext.NAME)
	public final PdfSubtype getSubtype() {return PdfSubtype.IMAGE; }

	@ExportedProperty
	public final int getWidth() {return _width; }

	public final void setWidth(int value) {_width = value; }

	@ExportedProperty
	public final int getHeight() {return _height; }

	public final void setHeight(int value) {_height = value; }

	@ExportedProperty(flags = 30)
	public final ColorSpaceType getColorSpace() {return _colorSpace; }

	@ExportedProperty
	public final int getBitsPerComponent() {return _bitsPerComponent; }

	public final void setBitsPerComponent(int value) {_bitsPerComponent = value; }

	@ExportedProperty(flags = 28)
	public final RenderingIntent getIntent() {return _intent; }

	@ExportedProperty(flags = PdfContext.OPTIONAL)
	public final boolean getImageMask() {return _imageMask; }

	/**
	 * Returns the same value the field starts with, like the other default methods below.
	 */
	public static boolean defaultImageMask() {return false; }

	@ExportedProperty(flags = PdfContext.OPTIONAL | PdfContext.INDIRECT)
	public final PdfStream getMask() {return _mask; }

	@PdfRestricted
	@ExportedProperty(flags = PdfContext.OPTIONAL)
	public final boolean getInterpolate() {return _interpolate; }

	public final void setInterpolate(boolean value) {_interpolate = value; }

	/**
	 * Builds a new one-element array holding false on every call.
	 */
	public static Object[] restrictedInterpolate() {return new Object[] {false}; }

	public static boolean defaultInterpolate() {return false; }

	@PdfRestricted(flags = PdfContext.CUSTOM)
	@ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.3)
	public final OutputIntentList getAlternates() {return _alternates; }

	@ExportedProperty(flags = PdfContext.OPTIONAL | PdfContext.INDIRECT, version = 1.4)
	public final PdfImage getSMask() {return _sMask; }

	public final void setSMask(PdfImage value) {_sMask = value; }

	@ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.5)
	public final int getSMaskInData() {return _sMaskInData; }

	public final void setSMaskInData(int value) {_sMaskInData = value; }

	public static int defaultSMaskInData() {return 0; }

	@ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.3)
	public final int getStructParent() {return _structParent; }

	public final void setStructParent(int value) {_structParent = value; }

	public static int defaultStructParent() {return 0; }

	@ExportedProperty(flags = PdfContext.OPTIONAL | PdfContext.INDIRECT, version = 1.3)
	public final String getID() {return _id; }

	public final void setID(String value) {_id = value; }

	@PdfRestricted(flags = PdfContext.CUSTOM)
	@ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.2)
	public final CryptFilterDictionary getOPI() {return _opi; }

	@ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.4)
	public final CryptFilterDictionary getMetadata() {return _metadata; }

	@ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.5)
	public final CryptFilterDictionary getOC() {return _optionalContent; }

	/**
	 * Defaults to 80; the setter does no range check.
	 */
	public final int getJpegQuality() {return _jpegQuality; }
	
	public final void setJpegQuality(int value) {_jpegQuality = value; }

	/**
	 * Starts at the field default 0.0 until set.
	 */
	public final double getJpeg2000CompressionFactor() {return _jpeg2000CompressionFactor; }

	public final void setJpeg2000CompressionFactor(double value) {_jpeg2000CompressionFactor = value; }

	/**
	 * JBIG2 appears only in the bitonal table; 16-bit gray and both indexed depths accept only
	 * FLATE.
	 */
	private static ImageFilter[] bitonalFilters = new ImageFilter[] {ImageFilter.CCITT_GROUP_4, ImageFilter.FLATE, ImageFilter.JBIG2};
	private static ImageFilter[] cmykFilters = new ImageFilter[] {ImageFilter.FLATE, ImageFilter.DCT, ImageFilter.JPX};
	private static ImageFilter[] rgbFilters = new ImageFilter[] {ImageFilter.FLATE, ImageFilter.DCT, ImageFilter.JPX};
	private static ImageFilter[] gray16Filters = new ImageFilter[] {ImageFilter.FLATE};
	private static ImageFilter[] grayscaleFilters = new ImageFilter[] {ImageFilter.FLATE, ImageFilter.DCT, ImageFilter.JPX};
	private static ImageFilter[] indexed8Filters = new ImageFilter[] {ImageFilter.FLATE};
	private static ImageFilter[] indexed4Filters = new ImageFilter[] {ImageFilter.FLATE};
	private static ImageFilter[] jpxOnlyFilters = new ImageFilter[] {ImageFilter.JPX};

	// message texts are stored encoded and decoded when the class is loaded
	private static final String[] messages = new String[] {
	    decode(""), decode(""), decode(""), decode(""), decode(""),
	    decode(""), decode(""), decode(""), decode(""), decode(""),
	    decode(""), decode(""), decode(""), decode(""), decode(""),
	    decode(""), decode(""), decode(""), decode(""), decode(""),
	    decode("")
	};

	/**
	 * XORs each character with a mask chosen by its index mod 5 from five fixed values; for
	 * example, index 7 gives 7 % 5 = 2 and mask 124. Since XOR undoes itself, applying the same
	 * cycle twice gives back the input. The result is interned.
	 */
	private static String decode(String encoded) {
	    char[] chars = encoded.toCharArray();
	    for (int i = 0; i < chars.length; i++) {
	        int mask;
	        switch (i % 5) {
	            case 0:
	                mask = 60;
	                break;
	            case 1:
	                mask = 119;
	                break;
	            case 2:
	                mask = 124;
	                break;
	            case 3:
	                mask = 123;
	                break;
	            default:
	                mask = 108;
	                break;
	        }
	        chars[i] = (char) (chars[i] ^ mask);
	    }
	    return new String(chars).intern();
	}
}
