/*
 * Holds an image as one byte array of packed pixels in a single format, with optional palette,
 * resolution and ICC profile, and converts it to and from java.awt BufferedImage. Decoding uses
 * javax.imageio: the first reader that recognises the stream reads image 0, fromBufferedImage
 * copies its samples into the closest format, and the standard metadata supplies the resolution.
 * Component formats are described by a layout string with one letter per sample in memory order.
 * readRgba16 and writeRgba16 route every pixel through 16-bit RGBA so any layout converts to any
 * other, while indexed pixels go through the palette or a gray ramp.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.imageprocessing.Channels;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferUShort;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.util.EnumSet;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataFormatImpl;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An image held in memory as rows of pixels in one {@link PixelFormat}: row-major, top row first, each row
 * {@link #getStride()} bytes; samples in the byte order the format names (BGR(A)), 16-bit samples little-endian,
 * 1 and 4 bit palette indices packed most significant bit first.
 */
public class AtalaImage {
    private static final double DEFAULT_DPI = 96;

    private final int width;
    private final int height;
    private final PixelFormat pixelFormat;
    private final int stride;
    private byte[] data;
    private Palette palette;
    /**
     * Every instance starts at 96 dpi on both axes until decoding or setResolution replaces it.
     */
    private Dpi resolution = new Dpi(DEFAULT_DPI, DEFAULT_DPI, ResolutionUnit.DOTS_PER_INCH);
    /**
     * Null means no profile; toBufferedImage then uses the JDK's built-in sRGB or gray space.
     */
    private ColorProfile colorProfile;

    /** A new image of the given size, all samples zero. */
    public AtalaImage(int width, int height, PixelFormat pixelFormat) {
        // A format reporting zero bits per pixel gives no row size, so no buffer could be sized.
        if (pixelFormat.bitsPerPixel() == 0) {
            throw new NotSupportedException("no pixel layout for " + pixelFormat);
        }
        this.width = width;
        this.height = height;
        this.pixelFormat = pixelFormat;
        // Rows are padded to whole bytes: 10 pixels at 1 bpp give (10 + 7) / 8 = 2 bytes, and at
        // 24 bpp (240 + 7) / 8 = 30.
        this.stride = (width * pixelFormat.bitsPerPixel() + 7) / 8;
        this.data = new byte[stride * height];
    }

    /** Decodes the first image of the stream (any format javax.imageio reads) at once. */
    public AtalaImage(ImageInputStream stream, ProgressEventHandler progress) throws IOException {
        // Decoding sits in a static helper because a constructor must delegate to this(...) first;
        // the private copy constructor then takes over the result's fields.
        this(decode(stream));
    }

    /** Decodes the first image of the file at {@code path}. */
    public AtalaImage(String path) throws IOException {
        this(decodeFile(path));
    }

    /**
     * Takes over the decoded image's array and objects without copying them.
     */
    private AtalaImage(AtalaImage decoded) {
        this.width = decoded.width;
        this.height = decoded.height;
        this.pixelFormat = decoded.pixelFormat;
        this.stride = decoded.stride;
        this.data = decoded.data;
        this.palette = decoded.palette;
        this.resolution = decoded.resolution;
        this.colorProfile = decoded.colorProfile;
    }

    private static AtalaImage decodeFile(String path) throws IOException {
        // The file stream is closed here, whereas decode leaves the stream it is given open.
        try (FileImageInputStream stream = new FileImageInputStream(new File(path))) {
            return decode(stream);
        }
    }

    private static AtalaImage decode(ImageInputStream stream) throws IOException {
        // Only the first reader that recognises the data is tried; no other reader is attempted.
        Iterator<ImageReader> readers = ImageIO.getImageReaders(stream);
        if (!readers.hasNext()) {
            throw new IOException("no image reader recognises the data");
        }
        ImageReader reader = readers.next();
        try {
            // Forward-only seeking is enough to read one image, and metadata is not ignored
            // because resolutionOf needs it.
            reader.setInput(stream, true, false);
            // Only image 0 is read; any further frames or pages stay unread.
            AtalaImage image = fromBufferedImage(reader.read(0));
            Dpi dpi = resolutionOf(reader.getImageMetadata(0));
            if (dpi != null) {
                image.resolution = dpi;
            }
            return image;
        } finally {
            // Releases the reader whether reading succeeded or threw.
            reader.dispose();
        }
    }

    // reads the pixel size (millimetres per pixel) of the standard metadata tree
    private static Dpi resolutionOf(IIOMetadata metadata) {
        // Without the standard tree there is no pixel size, so the image keeps its default
        // resolution.
        if (metadata == null || !metadata.isStandardMetadataFormatSupported()) {
            return null;
        }
        Node root = metadata.getAsTree(IIOMetadataFormatImpl.standardMetadataFormatName);
        double x = dotsPerInch(root, "HorizontalPixelSize");
        double y = dotsPerInch(root, "VerticalPixelSize");
        // Both axes must be found and positive; otherwise the resolution stays unchanged.
        if (x <= 0 || y <= 0) {
            return null;
        }
        return new Dpi(x, y, ResolutionUnit.DOTS_PER_INCH);
    }

    private static double dotsPerInch(Node root, String name) {
        NodeList nodes = ((Element) root).getElementsByTagName(name);
        if (nodes.getLength() == 0) {
            return 0;
        }
        double millimetres = Double.parseDouble(((Element) nodes.item(0)).getAttribute("value"));
        // Converts millimetres per pixel to dots per inch as 25.4 / size, rounded to two decimals:
        // 0.2645833 mm gives 96.0; a missing or non-positive size gives 0, which resolutionOf
        // rejects.
        return millimetres <= 0 ? 0 : Math.round(25.4 / millimetres * 100) / 100.0;
    }

    /**
     * Copies a BufferedImage: palettes of up to 8 bits stay indexed, 8 and 16-bit gray, gray with alpha, RGB(A)
     * and CMYK samples are kept as they are (with the colour space's ICC profile unless it is one of the JDK's
     * own); any other image becomes {@code PIXEL_24BPP_BGR} or {@code PIXEL_32BPP_BGRA} in sRGB.
     */
    public static AtalaImage fromBufferedImage(BufferedImage source) {
        int w = source.getWidth();
        int h = source.getHeight();
        ColorModel cm = source.getColorModel();
        Raster raster = source.getRaster();
        // Palettes wider than 8 bits or with more than one band fall through to the component or
        // RGB paths.
        if (cm instanceof IndexColorModel && cm.getPixelSize() <= 8 && raster.getNumBands() == 1) {
            IndexColorModel icm = (IndexColorModel) cm;
            int bits = icm.getPixelSize();
            // Depths of 2 or 3 bits widen to 4 bpp and 5 to 7 bits to 8 bpp; indices are copied
            // unchanged, so they still address the same palette entries.
            AtalaImage image = new AtalaImage(w, h, bits == 1 ? PixelFormat.PIXEL_1BPP_INDEXED
                    : bits <= 4 ? PixelFormat.PIXEL_4BPP_INDEXED : PixelFormat.PIXEL_8BPP_INDEXED);
            image.palette = new Palette(icm.getMapSize());
            for (int i = 0; i < icm.getMapSize(); i++) {
                image.palette.setEntry(i, new Color(icm.getAlpha(i), icm.getRed(i), icm.getGreen(i), icm.getBlue(i)));
            }
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // setIndex packs each index into its place among the bits of a shared row
                    // byte.
                    image.setIndex(x, y, raster.getSample(x, y, 0));
                }
            }
            return image;
        }
        PixelFormat format = componentFormatOf(cm);
        if (format != null) {
            AtalaImage image = new AtalaImage(w, h, format);
            // bands maps each memory sample to the colour model's band: for BGR from an RGB model,
            // B goes to 2, G to 1 and R to 0, and alpha is the band after the colour components.
            String layout = layoutOf(format);
            int n = layout.length();
            int sampleBytes = image.sampleBytes();
            int[] bands = new int[n];
            for (int i = 0; i < n; i++) {
                bands[i] = bandOf(layout.charAt(i), cm.getNumColorComponents());
            }
            // Sized for every component, alpha included, since getPixel fills one value per band.
            int[] pixel = new int[cm.getNumComponents()];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    raster.getPixel(x, y, pixel);
                    // The samples of one pixel are contiguous, starting at row start plus x times
                    // samples times bytes per sample, and setSample stores 16-bit values low byte
                    // first.
                    int offset = y * image.stride + x * n * sampleBytes;
                    for (int i = 0; i < n; i++) {
                        image.setSample(offset + i * sampleBytes, sampleBytes, pixel[bands[i]]);
                    }
                }
            }
            // Only colour spaces other than the JDK's own keep their profile; sRGB, built-in gray
            // and linear RGB leave it null.
            image.colorProfile = embeddedProfile(cm.getColorSpace());
            return image;
        }
        // Every other model goes through getRGB, which returns default sRGB colours as ARGB
        // integers.
        boolean alpha = cm.hasAlpha();
        AtalaImage image = new AtalaImage(w, h, alpha ? PixelFormat.PIXEL_32BPP_BGRA : PixelFormat.PIXEL_24BPP_BGR);
        int n = alpha ? 4 : 3;
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            // Reading one row at a time keeps the buffer to width ints.
            source.getRGB(0, y, w, 1, row, 0, w);
            for (int x = 0; x < w; x++) {
                int offset = y * image.stride + x * n;
                // An ARGB int 0xAARRGGBB is stored as B, G, R and then A bytes, matching the
                // BGR(A) memory order.
                image.data[offset] = (byte) row[x];
                image.data[offset + 1] = (byte) (row[x] >> 8);
                image.data[offset + 2] = (byte) (row[x] >> 16);
                if (alpha) {
                    image.data[offset + 3] = (byte) (row[x] >>> 24);
                }
            }
        }
        return image;
    }

    private static PixelFormat componentFormatOf(ColorModel cm) {
        // Premultiplied alpha and other model classes have no matching format; null sends the
        // caller to the getRGB path.
        if (!(cm instanceof ComponentColorModel || cm instanceof DirectColorModel) || cm.isAlphaPremultiplied()) {
            return null;
        }
        // All components must share one size of 8 or 16 bits; a mix such as 5-6-5 returns null.
        int bits = cm.getComponentSize(0);
        for (int i = 1; i < cm.getNumComponents(); i++) {
            if (cm.getComponentSize(i) != bits) {
                return null;
            }
        }
        if (bits != 8 && bits != 16) {
            return null;
        }
        boolean wide = bits == 16;
        boolean alpha = cm.hasAlpha();
        switch (cm.getColorSpace().getType()) {
            case ColorSpace.TYPE_GRAY:
                // 16-bit gray with alpha has no format in this mapping, so it returns null and the
                // image becomes 32 bpp BGRA.
                return alpha ? (wide ? null : PixelFormat.PIXEL_16BPP_GRAY_ALPHA)
                        : (wide ? PixelFormat.PIXEL_16BPP_GRAYSCALE : PixelFormat.PIXEL_8BPP_GRAYSCALE);
            case ColorSpace.TYPE_RGB:
                return alpha ? (wide ? PixelFormat.PIXEL_64BPP_BGRA : PixelFormat.PIXEL_32BPP_BGRA)
                        : (wide ? PixelFormat.PIXEL_48BPP_BGR : PixelFormat.PIXEL_24BPP_BGR);
            case ColorSpace.TYPE_CMYK:
                // CMYK is kept only at 8 bits per sample without alpha.
                return alpha || wide ? null : PixelFormat.PIXEL_32BPP_CMYK;
            default:
                return null;
        }
    }

    private static ColorProfile embeddedProfile(ColorSpace cs) {
        // Identity comparison with the JDK's singleton spaces spots built-in gray and linear RGB;
        // only other ICC spaces have their profile bytes copied.
        if (!(cs instanceof ICC_ColorSpace) || cs.isCS_sRGB() || cs == ColorSpace.getInstance(ColorSpace.CS_GRAY)
                || cs == ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB)) {
            return null;
        }
        return new ColorProfile(((ICC_ColorSpace) cs).getProfile().getData());
    }

    /** A BufferedImage holding a copy of the pixels, in the colour profile's space where it fits the format. */
    public BufferedImage toBufferedImage() {
        // A null layout means an indexed format, which becomes an IndexColorModel image; component
        // formats become ComponentColorModel images below.
        String layout = layoutOf(pixelFormat);
        if (layout == null) {
            int bits = pixelFormat.bitsPerPixel();
            // Without a palette the indices map to an even gray ramp of 2^bits levels.
            Palette p = palette != null ? palette : grayPalette(1 << bits);
            // The colour count is capped at the index range, so a 300-entry palette on an 8 bpp
            // image gives 256 entries.
            int n = Math.min(p.getColors(), 1 << bits);
            byte[] r = new byte[n];
            byte[] g = new byte[n];
            byte[] b = new byte[n];
            byte[] a = new byte[n];
            for (int i = 0; i < n; i++) {
                Color c = p.getEntry(i);
                r[i] = (byte) c.getR();
                g[i] = (byte) c.getG();
                b[i] = (byte) c.getB();
                a[i] = (byte) c.getA();
            }
            // The array is cloned so the BufferedImage and this image never share pixels.
            DataBufferByte buffer = new DataBufferByte(data.clone(), data.length);
            // 8-bit indices use a one-band interleaved raster with this image's stride; 1 and 4
            // bits use a packed raster, whose rows are the same whole-byte width.
            WritableRaster raster = bits == 8
                    ? Raster.createInterleavedRaster(buffer, width, height, stride, 1, new int[] {0}, null)
                    : Raster.createPackedRaster(buffer, width, height, bits, null);
            return new BufferedImage(new IndexColorModel(bits, n, r, g, b, a), raster, false, null);
        }
        int n = layout.length();
        boolean alpha = layout.indexOf('A') >= 0;
        int[] offsets = new int[n];
        for (int i = 0; i < n; i++) {
            // offsets[band] is where that band's sample sits in a pixel: for BGRA, R (band 0) is
            // at 2, G at 1, B at 0 and alpha at 3.
            offsets[bandOf(layout.charAt(i), alpha ? n - 1 : n)] = i;
        }
        DataBuffer buffer;
        if (sampleBytes() == 1) {
            buffer = new DataBufferByte(data.clone(), data.length);
        } else {
            // 16-bit samples are rebuilt from little-endian byte pairs into shorts, so the raster
            // counts in samples, not bytes.
            short[] samples = new short[data.length / 2];
            for (int i = 0; i < samples.length; i++) {
                samples[i] = (short) sample(2 * i, 2);
            }
            buffer = new DataBufferUShort(samples, samples.length);
        }
        // Scanline and pixel strides are in samples: width times n, and n.
        WritableRaster raster = Raster.createInterleavedRaster(buffer, width, height, width * n, n, offsets, null);
        ColorModel cm = new ComponentColorModel(colorSpaceFor(layout), alpha, false,
                alpha ? ColorModel.TRANSLUCENT : ColorModel.OPAQUE, buffer.getDataType());
        return new BufferedImage(cm, raster, false, null);
    }

    private ColorSpace colorSpaceFor(String layout) {
        int type = colorTypeOf(layout);
        if (colorProfile != null) {
            // The stored profile is used only when its colour space type matches the layout's
            // gray, RGB or CMYK; otherwise the JDK's gray or sRGB space is used.
            ICC_Profile profile = ICC_Profile.getInstance(colorProfile.getProfileBytes());
            if (profile.getColorSpaceType() == type) {
                return new ICC_ColorSpace(profile);
            }
        }
        if (type == ColorSpace.TYPE_CMYK) {
            // The JDK has no built-in CMYK space, so a CMYK image without a matching profile
            // cannot be wrapped.
            throw new NotSupportedException("a CMYK image needs a CMYK colour profile to become a BufferedImage");
        }
        return ColorSpace.getInstance(type == ColorSpace.TYPE_GRAY ? ColorSpace.CS_GRAY : ColorSpace.CS_sRGB);
    }

    /**
     * A copy in another component format (gray, gray with alpha, RGB, BGR(A), CMYK, 8 or 16 bits per sample).
     * Colour becomes gray by luminance; a missing alpha is opaque; dropped alpha is discarded, not composited.
     */
    public AtalaImage getChangedPixelFormat(PixelFormat format) {
        // Indexed targets have no layout and are refused, but indexed sources are read through
        // their palette.
        String targetLayout = layoutOf(format);
        if (targetLayout == null) {
            throw new NotSupportedException("cannot change to " + format);
        }
        AtalaImage target = new AtalaImage(width, height, format);
        String layout = layoutOf(pixelFormat);
        int[] rgba = new int[4];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Every pixel passes through 16-bit RGBA, so 8-bit sources widen exactly and
                // 16-bit targets get the full range.
                readRgba16(layout, x, y, rgba);
                target.writeRgba16(targetLayout, x, y, rgba);
            }
        }
        // The Dpi object is shared between the two images rather than copied.
        target.resolution = resolution;
        // An indexed source counts as RGB; the profile is carried over only when gray stays gray,
        // RGB stays RGB or CMYK stays CMYK, since it describes samples of that kind.
        int type = layout == null ? ColorSpace.TYPE_RGB : colorTypeOf(layout);
        if (type == colorTypeOf(targetLayout)) {
            target.colorProfile = colorProfile;
        }
        return target;
    }

    /**
     * One gray image per requested channel, in channel order; requested channels the format lacks are passed
     * over. Where the format has channels not requested, the planes begin at 1 (0, for the rest of the image,
     * stays null): a 32 bpp BGRA image split by CHANNEL_4 gives its alpha at 1.
     */
    public AtalaImage[] splitChannels(EnumSet<Channels> channels) {
        String layout = layoutOf(pixelFormat);
        if (layout == null) {
            throw new NotSupportedException("an indexed image has no channels to split");
        }
        int n = layout.length();
        int sampleBytes = sampleBytes();
        // Only channels whose ordinal is below the sample count are counted; the ordinal is the
        // sample's position in memory, so ordinal 0 takes B of a BGR pixel.
        int requested = 0;
        for (Channels channel : channels) {
            requested += channel.ordinal() < n ? 1 : 0;
        }
        // When only some channels are requested there is one extra slot: BGR with two requested
        // gives requested = 2, length 3 and next starting at 1.
        AtalaImage[] planes = new AtalaImage[requested == n ? n : requested + 1];
        int next = planes.length - requested;
        // EnumSet iterates in ordinal order, so the planes follow memory order however the set was
        // built.
        for (Channels channel : channels) {
            int c = channel.ordinal();
            if (c >= n) {
                continue;
            }
            // Each plane keeps the source's sample width: 8-bit samples give 8 bpp gray, 16-bit
            // samples give 16 bpp gray.
            AtalaImage plane = new AtalaImage(width, height,
                    sampleBytes == 1 ? PixelFormat.PIXEL_8BPP_GRAYSCALE : PixelFormat.PIXEL_16BPP_GRAYSCALE);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Copies one whole sample per pixel, both bytes for 16-bit, so the byte order
                    // is kept.
                    System.arraycopy(data, y * stride + (x * n + c) * sampleBytes, plane.data,
                            y * plane.stride + x * sampleBytes, sampleBytes);
                }
            }
            plane.resolution = resolution;
            planes[next++] = plane;
        }
        return planes;
    }

    // reads any pixel as red, green, blue and alpha of 16 bits each
    private void readRgba16(String layout, int x, int y, int[] rgba) {
        if (layout == null) {
            // Indexed pixels take their palette colour, or the gray ramp entry when no palette is
            // set.
            Color c = (palette != null ? palette : grayPalette(1 << pixelFormat.bitsPerPixel())).getEntry(index(x, y));
            // Palette components are 8-bit, so 255 times 257 = 65535 scales them to the full
            // 16-bit range.
            rgba[0] = c.getR() * 257;
            rgba[1] = c.getG() * 257;
            rgba[2] = c.getB() * 257;
            rgba[3] = c.getA() * 257;
            return;
        }
        int sampleBytes = sampleBytes();
        int offset = y * stride + x * layout.length() * sampleBytes;
        int[] cmyk = new int[4];
        // Alpha starts opaque and is overwritten only when the layout has an A sample.
        rgba[3] = 65535;
        for (int i = 0; i < layout.length(); i++) {
            int v = sample(offset + i * sampleBytes, sampleBytes);
            if (sampleBytes == 1) {
                // 8-bit samples widen by multiplying by 257: 128 becomes 32896 and 255 becomes
                // 65535.
                v *= 257;
            }
            char role = layout.charAt(i);
            if (role == 'L') {
                rgba[0] = v;
                rgba[1] = v;
                rgba[2] = v;
            } else if (layout.equals("CMYK")) {
                // CMYK samples are collected by position and converted after the loop, because
                // each RGB value needs K.
                cmyk[i] = v;
            } else {
                rgba["RGBA".indexOf(role)] = v;
            }
        }
        if (layout.equals("CMYK")) {
            for (int i = 0; i < 3; i++) {
                // Each channel is (1 − ink)(1 − K) on the 16-bit scale, and long arithmetic keeps
                // the 65535 × 65535 product within range; C = 0 with K = 32768 gives 32767.
                rgba[i] = (int) ((65535L - cmyk[i]) * (65535L - cmyk[3]) / 65535);
            }
        }
    }

    private void writeRgba16(String layout, int x, int y, int[] rgba) {
        int sampleBytes = sampleBytes();
        int offset = y * stride + x * layout.length() * sampleBytes;
        // K is the ink left by the brightest channel: pure red (65535, 0, 0) gives K = 0, and
        // black gives K = 65535.
        int k = 65535 - Math.max(rgba[0], Math.max(rgba[1], rgba[2]));
        for (int i = 0; i < layout.length(); i++) {
            char role = layout.charAt(i);
            int v;
            if (role == 'L') {
                // The luminance weights 306, 601 and 117 sum to 1024, so the shift by 10 divides
                // by it and white stays 65535.
                v = (rgba[0] * 306 + rgba[1] * 601 + rgba[2] * 117) >> 10;
            } else if (layout.equals("CMYK")) {
                // C, M and Y are the remaining ink scaled by what K leaves, so red with K = 0
                // gives C = 0 and M = Y = 65535; pure black skips division by zero and sets C, M
                // and Y to 0.
                v = i == 3 ? k : k == 65535 ? 0 : (int) ((65535L - rgba[i] - k) * 65535 / (65535 - k));
            } else {
                v = rgba["RGBA".indexOf(role)];
            }
            // Narrowing to 8 bits rounds: (65535 + 128) / 257 = 255 and (32896 + 128) / 257 = 128.
            setSample(offset + i * sampleBytes, sampleBytes, sampleBytes == 1 ? (v + 128) / 257 : v);
        }
    }

    // the samples of a pixel in memory order: R, G, B, A, L(uminance) or C, M, Y, K; null for indexed formats
    private static String layoutOf(PixelFormat format) {
        switch (format) {
            case PIXEL_8BPP_GRAYSCALE:
            case PIXEL_16BPP_GRAYSCALE:
                return "L";
            case PIXEL_16BPP_GRAY_ALPHA:
                return "LA";
            case PIXEL_24BPP_BGR:
            case PIXEL_48BPP_BGR:
                return "BGR";
            case PIXEL_24BPP_RGB:
                return "RGB";
            case PIXEL_32BPP_BGRA:
            case PIXEL_64BPP_BGRA:
                return "BGRA";
            case PIXEL_64BPP_ARGB:
                return "ARGB";
            case PIXEL_32BPP_CMYK:
                return "CMYK";
            default:
                return null;
        }
    }

    private static int colorTypeOf(String layout) {
        // Any layout starting with L is gray, and every layout except CMYK otherwise counts as
        // RGB.
        return layout.equals("CMYK") ? ColorSpace.TYPE_CMYK
                : layout.charAt(0) == 'L' ? ColorSpace.TYPE_GRAY : ColorSpace.TYPE_RGB;
    }

    // the band of a java.awt colour model (colour components in colour space order, then alpha) for a sample
    private static int bandOf(char role, int colorComponents) {
        if (role == 'A') {
            return colorComponents;
        }
        if (role == 'L') {
            return 0;
        }
        // Four colour components mean CMYK band order and three mean RGB, so B maps to band 2.
        return colorComponents == 4 ? "CMYK".indexOf(role) : "RGB".indexOf(role);
    }

    private static Palette grayPalette(int colors) {
        Palette p = new Palette(colors);
        for (int i = 0; i < colors; i++) {
            // Evenly spaced levels from 0 to 255: 16 colours step by 17, and 2 colours give black
            // and white.
            int v = i * 255 / (colors - 1);
            p.setEntry(i, new Color(255, v, v, v));
        }
        return p;
    }

    private int sampleBytes() {
        String layout = layoutOf(pixelFormat);
        // Needs a component format: 64 bpp BGRA gives 64 / 8 / 4 = 2 bytes per sample.
        return pixelFormat.bitsPerPixel() / 8 / layout.length();
    }

    private int sample(int offset, int sampleBytes) {
        // 16-bit samples are little-endian, so bytes 0x34 then 0x12 read as 0x1234.
        return sampleBytes == 1 ? data[offset] & 0xFF : (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8;
    }

    /**
     * Only the low 8 or 16 bits of value are stored, and higher bits are dropped.
     */
    private void setSample(int offset, int sampleBytes, int value) {
        data[offset] = (byte) value;
        if (sampleBytes == 2) {
            data[offset + 1] = (byte) (value >> 8);
        }
    }

    private int index(int x, int y) {
        int bits = pixelFormat.bitsPerPixel();
        int bit = x * bits;
        // Indices are packed most significant bits first: at 4 bpp, x = 2 is the high nibble of
        // byte 1 (shift 4) and x = 3 the low nibble (shift 0).
        return (data[y * stride + bit / 8] >> (8 - bits - bit % 8)) & ((1 << bits) - 1);
    }

    private void setIndex(int x, int y, int value) {
        int bits = pixelFormat.bitsPerPixel();
        int bit = x * bits;
        int shift = 8 - bits - bit % 8;
        int mask = ((1 << bits) - 1) << shift;
        int offset = y * stride + bit / 8;
        // Only this pixel's bits are cleared and the value is masked, so neighbours sharing the
        // byte stay unchanged and a too-large value cannot spill into them.
        data[offset] = (byte) ((data[offset] & ~mask) | (value << shift) & mask);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public PixelFormat getPixelFormat() {
        return pixelFormat;
    }

    /** Bits per pixel. */
    public int getColorDepth() {
        return pixelFormat.bitsPerPixel();
    }

    /** Bytes per row of {@link #getPixelData()}. */
    public int getStride() {
        return stride;
    }

    /** The pixels themselves (not a copy), laid out as the class comment says; null once disposed. */
    public byte[] getPixelData() {
        return data;
    }

    public Palette getPalette() {
        return palette;
    }

    public void setPalette(Palette palette) {
        this.palette = palette;
    }

    public Dpi getResolution() {
        return resolution;
    }

    public void setResolution(Dpi resolution) {
        this.resolution = resolution;
    }

    public ColorProfile getColorProfile() {
        return colorProfile;
    }

    public void setColorProfile(ColorProfile colorProfile) {
        this.colorProfile = colorProfile;
    }

    /** Releases the pixels. */
    public void dispose() {
        // After this the pixel array is null, so no method that reads or writes pixels can be used
        // on the image.
        data = null;
    }
}
