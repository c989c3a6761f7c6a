package com.ixleza.imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.io.ByteArrayImageInputStream;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.ByteArrayOutputStream;
import java.util.EnumSet;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.jupiter.api.Test;

class AtalaImageTest {

    private static BufferedImage pattern(int type) {
        BufferedImage image = new BufferedImage(13, 5, type);
        for (int y = 0; y < 5; y++) {
            for (int x = 0; x < 13; x++) {
                for (int b = 0; b < image.getRaster().getNumBands(); b++) {
                    image.getRaster().setSample(x, y, b, (x * 37 + y * 11 + b * 101) % (1 << image.getSampleModel().getSampleSize(b)));
                }
            }
        }
        return image;
    }

    private static byte[] png(BufferedImage image, double dpi) throws Exception {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("png").next();
        IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), null);
        if (dpi > 0) {
            IIOMetadataNode physical = new IIOMetadataNode("pHYs");
            physical.setAttribute("pixelsPerUnitXAxis", Long.toString(Math.round(dpi / 0.0254)));
            physical.setAttribute("pixelsPerUnitYAxis", Long.toString(Math.round(dpi / 0.0254)));
            physical.setAttribute("unitSpecifier", "meter");
            IIOMetadataNode root = new IIOMetadataNode("javax_imageio_png_1.0");
            root.appendChild(physical);
            metadata.mergeTree("javax_imageio_png_1.0", root);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes)) {
            writer.setOutput(out);
            writer.write(new IIOImage(image, null, metadata));
        }
        return bytes.toByteArray();
    }

    private static int[] samples(BufferedImage image) {
        Raster r = image.getRaster();
        return r.getPixels(0, 0, r.getWidth(), r.getHeight(), (int[]) null);
    }

    @Test
    void loadsPngsInTheirPixelFormatsAndGivesTheSamePixelsBack() throws Exception {
        int[] types = {BufferedImage.TYPE_BYTE_GRAY, BufferedImage.TYPE_INT_RGB, BufferedImage.TYPE_BYTE_BINARY,
                BufferedImage.TYPE_USHORT_GRAY, BufferedImage.TYPE_INT_ARGB};
        PixelFormat[] formats = {PixelFormat.PIXEL_8BPP_GRAYSCALE, PixelFormat.PIXEL_24BPP_BGR,
                PixelFormat.PIXEL_1BPP_INDEXED, PixelFormat.PIXEL_16BPP_GRAYSCALE, PixelFormat.PIXEL_32BPP_BGRA};
        for (int i = 0; i < types.length; i++) {
            BufferedImage original = pattern(types[i]);
            AtalaImage image = new AtalaImage(new ByteArrayImageInputStream(png(original, 0)), null);
            assertEquals(formats[i], image.getPixelFormat());
            assertEquals(96, image.getResolution().getX());
            assertArrayEquals(samples(original), samples(image.toBufferedImage()), formats[i].toString());
        }
        // the byte layout the codecs read: BGR order, 16-bit little-endian, 1-bit packed MSB first
        BufferedImage rgb = pattern(BufferedImage.TYPE_INT_RGB);
        byte[] bgr = new AtalaImage(new ByteArrayImageInputStream(png(rgb, 0)), null).getPixelData();
        assertArrayEquals(new int[] {(byte) (rgb.getRGB(1, 0)), (byte) (rgb.getRGB(1, 0) >> 8), (byte) (rgb.getRGB(1, 0) >> 16)},
                new int[] {bgr[3], bgr[4], bgr[5]});
        AtalaImage gray16 = AtalaImage.fromBufferedImage(pattern(BufferedImage.TYPE_USHORT_GRAY));
        assertEquals(37, gray16.getPixelData()[2]);
        assertEquals(0, gray16.getPixelData()[3]);
        AtalaImage bits = AtalaImage.fromBufferedImage(pattern(BufferedImage.TYPE_BYTE_BINARY));
        assertEquals(2, bits.getStride());
        assertEquals(0b01010101, bits.getPixelData()[0]);
    }

    @Test
    void readsTheResolutionOfTheFile() throws Exception {
        AtalaImage image = new AtalaImage(new ByteArrayImageInputStream(png(pattern(BufferedImage.TYPE_BYTE_GRAY), 300)), null);
        assertEquals(300, image.getResolution().getX());
        assertEquals(ResolutionUnit.DOTS_PER_INCH, image.getResolution().getUnits());
    }

    @Test
    void aCreatedImageCanBeDrawnOnAndReadBack() {
        BufferedImage canvas = new AtalaImage(4, 3, PixelFormat.PIXEL_32BPP_BGRA).toBufferedImage();
        Graphics2D g = canvas.createGraphics();
        g.setColor(new java.awt.Color(255, 0, 0, 255));
        g.fillRect(1, 1, 2, 1);
        g.dispose();
        AtalaImage drawn = AtalaImage.fromBufferedImage(canvas);
        assertEquals(PixelFormat.PIXEL_32BPP_BGRA, drawn.getPixelFormat());
        byte[] data = drawn.getPixelData();
        assertArrayEquals(new byte[] {0, 0, (byte) 255, (byte) 255}, java.util.Arrays.copyOfRange(data, 20, 24));
        assertArrayEquals(new byte[] {0, 0, 0, 0}, java.util.Arrays.copyOfRange(data, 0, 4));
    }

    @Test
    void splitsChannelsAtTheirIndex() {
        AtalaImage bgra = new AtalaImage(2, 1, PixelFormat.PIXEL_32BPP_BGRA);
        System.arraycopy(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, 0, bgra.getPixelData(), 0, 8);
        AtalaImage[] split = bgra.splitChannels(EnumSet.of(Channels.CHANNEL_4));
        assertEquals(4, split.length);
        assertNull(split[0]);
        assertEquals(PixelFormat.PIXEL_8BPP_GRAYSCALE, split[3].getPixelFormat());
        assertArrayEquals(new byte[] {4, 8}, split[3].getPixelData());

        AtalaImage grayAlpha = new AtalaImage(2, 1, PixelFormat.PIXEL_16BPP_GRAY_ALPHA);
        System.arraycopy(new byte[] {10, 20, 30, 40}, 0, grayAlpha.getPixelData(), 0, 4);
        split = grayAlpha.splitChannels(Channels.ALL_CHANNELS);
        assertArrayEquals(new byte[] {10, 30}, split[0].getPixelData());
        assertArrayEquals(new byte[] {20, 40}, split[1].getPixelData());

        assertArrayEquals(new AtalaImage[3], new AtalaImage(2, 1, PixelFormat.PIXEL_24BPP_BGR).splitChannels(EnumSet.of(Channels.CHANNEL_4)));
    }

    @Test
    void changesPixelFormatsWithoutCompositingAlpha() {
        AtalaImage bgra = new AtalaImage(1, 1, PixelFormat.PIXEL_32BPP_BGRA);
        System.arraycopy(new byte[] {10, 20, 30, 0}, 0, bgra.getPixelData(), 0, 4);
        assertArrayEquals(new byte[] {10, 20, 30}, bgra.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR).getPixelData());

        AtalaImage wide = new AtalaImage(1, 1, PixelFormat.PIXEL_64BPP_BGRA);
        System.arraycopy(new byte[] {0, 10, 0, 20, 0, 30, (byte) 0xFF, (byte) 0x80}, 0, wide.getPixelData(), 0, 8);
        assertArrayEquals(new byte[] {10, 20, 30, (byte) 0x80}, wide.getChangedPixelFormat(PixelFormat.PIXEL_32BPP_BGRA).getPixelData());

        AtalaImage bgr48 = new AtalaImage(1, 1, PixelFormat.PIXEL_48BPP_BGR);
        System.arraycopy(new byte[] {0, 1, 0, 2, 0, 3}, 0, bgr48.getPixelData(), 0, 6);
        assertArrayEquals(new byte[] {1, 2, 3}, bgr48.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR).getPixelData());
        assertThrows(NotSupportedException.class, () -> bgr48.getChangedPixelFormat(PixelFormat.PIXEL_8BPP_INDEXED));
    }

    @Test
    void findsTheClosestPaletteEntry() {
        assertEquals(100, new Palette(PaletteType.GRAYSCALE).getClosestPaletteIndex(new Color(255, 99, 101, 100)));
        assertEquals(0, new Palette(PaletteType.BLACK_AND_WHITE).getClosestPaletteIndex(new Color(255, 100, 100, 100)));
        assertEquals(1, new Palette(PaletteType.BLACK_AND_WHITE).getClosestPaletteIndex(new Color(255, 200, 90, 200)));
        assertEquals(0, new Palette(2).getClosestPaletteIndex(new Color(255, 9, 9, 9)));
    }
}
