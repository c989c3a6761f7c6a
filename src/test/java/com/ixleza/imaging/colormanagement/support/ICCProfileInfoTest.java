package com.ixleza.imaging.colormanagement.support;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.color.ICC_Profile;
import java.io.IOException;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.ixleza.io.ByteArrayImageInputStream;

class ICCProfileInfoTest {

    private static final byte[] SRGB = ICC_Profile.getInstance(java.awt.color.ColorSpace.CS_sRGB).getData();
    private static final byte[] GRAY = ICC_Profile.getInstance(java.awt.color.ColorSpace.CS_GRAY).getData();

    @Test
    void profileInfoStopsAtTheHiddenDeviceClassList() throws IOException {
        // ICCProfileParser.validateHeader compares the device class with hidden (empty) names: every profile fails
        assertNull(ICCProfileInfo.fromBytes(SRGB));
        assertNull(ICCProfileInfo.fromBytes(GRAY));
        assertNull(ICCProfileInfo.fromBytes(Arrays.copyOf(SRGB, 60)));
        assertThrows(IllegalArgumentException.class, () -> ICCProfileInfo.fromBytes(null));
    }

    @Test
    void parserReadsTheHeaderThenRefusesTheDeviceClass() throws IOException {
        ICCProfileParser parser = new ICCProfileParser();
        ByteArrayImageInputStream stream = new ByteArrayImageInputStream(SRGB);
        assertFalse(parser.parse(stream));
        ICCHeader header = parser.getHeader();
        assertEquals(128, stream.getStreamPosition());
        assertEquals("mntr", header.deviceClass);
        assertEquals("RGB ", header.colorSpace);
        assertEquals("XYZ ", header.pcs);
        assertEquals("acsp", header.magic);
        assertEquals("APPL", header.platform);
        assertEquals("lcms", header.CmmId);
        assertEquals(0x02300000, header.version);
        assertEquals(0, header.renderingIntent);
        assertNull(parser.getTagTable());

        assertFalse(parser.parse(new ByteArrayImageInputStream(Arrays.copyOf(SRGB, 60))));
        assertNull(parser.getHeader());
    }

    @Test
    void tagTableGivesTheDescription() throws IOException {
        for (byte[] profile : new byte[][] { SRGB, GRAY }) {
            ByteArrayImageInputStream stream = new ByteArrayImageInputStream(profile);
            ICCHeader.fromStream(stream);
            IccTagTable table = IccTagTable.fromStream(stream);
            ICCDescriptionTag desc = table.get("desc", stream, ICCDescriptionTag.class);
            assertNull(desc.primaryDescription);
            assertEquals(profile == SRGB ? "sRGB built-in" : "lcms gray virtual profile", desc.fallbackDescription);
            assertNull(table.get("none", stream, ICCDescriptionTag.class));
            // 'wtpt' holds XYZ data, not a text description
            assertNull(table.get("wtpt", stream, ICCDescriptionTag.class));
        }
        ByteArrayImageInputStream cut = new ByteArrayImageInputStream(Arrays.copyOf(SRGB, 150));
        ICCHeader.fromStream(cut);
        assertNull(IccTagTable.fromStream(cut));
    }

    @Test
    void headerValuesMapToTheirEnums() {
        assertEquals(ProfileClass.DISPLAY, ProfileClass.fromString("mntr"));
        assertEquals(ColorSpace.GRAY, ColorSpace.fromString("GRAY"));
        assertEquals("RGB ", ColorSpace.fromString("RGB ").toColorSpaceString());
        assertEquals(Platform.APPLE, Platform.fromString("APPL"));
        assertNull(Platform.fromString("\0\0\0\0"));
        assertEquals(RenderingIntent.ABSOLUTE_COLORIMETRIC, RenderingIntent.fromInt(0x70003));
        assertNull(RenderingIntent.fromInt(4));
    }

    @Test
    void fieldReaderRefusesShortDataAndUnknownFields() throws IOException {
        ICCHeader.Record record = new ICCHeader.Record();
        assertFalse(StreamFieldReader.readType(new ByteArrayImageInputStream(new byte[3]), record, "size"));
        assertThrows(IllegalArgumentException.class,
                () -> StreamFieldReader.readType(new ByteArrayImageInputStream(new byte[8]), record, "nothing"));
        long[] value = new long[1];
        assertTrue(StreamFieldReader.read(new ByteArrayImageInputStream(new byte[] { -1, 0, 0, 0, 0, 0, 0, 1 }), value));
        assertEquals(0xFF00000000000001L, value[0]);
    }
}
