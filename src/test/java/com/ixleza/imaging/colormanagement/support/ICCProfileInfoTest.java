/*
 * Checks that the JDK's built-in sRGB and gray profiles, and a 60-byte prefix, give no
 * ICCProfileInfo, while a null array throws. Also checks that ICCProfileParser reads the sRGB
 * header's fields, yet still returns false and builds no tag table.
 */
package com.ixleza.imaging.colormanagement.support;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.color.ICC_Profile;
import java.io.IOException;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.ixleza.io.ByteArrayImageInputStream;

class ICCProfileInfoTest {

    /**
     * Profile bytes as the JDK provides them, so the expected header fields are those of its sRGB
     * and gray profiles.
     */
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
        // The ICC header is 128 bytes, and the parser stops right after it.
        assertEquals(128, stream.getStreamPosition());
        assertEquals("mntr", header.deviceClass);
        assertEquals("RGB ", header.colorSpace);
        assertEquals("XYZ ", header.pcs);
        assertEquals("acsp", header.magic);
        assertEquals("APPL", header.platform);
        assertEquals("lcms", header.CmmId);
        // Major version 2 in the top byte and minor version 3 in the next nibble: 2.3.0.
        assertEquals(0x02300000, header.version);
        assertEquals(0, header.renderingIntent);
        assertNull(parser.getTagTable());

        // a profile cut short in the header's last field, the reserved bytes, has no header either
        for (int length : new int[] {60, 100}) {
            // Both lengths end before byte 128; reusing the parser also shows that a failed header
            // read resets getHeader to null.
            assertFalse(parser.parse(new ByteArrayImageInputStream(Arrays.copyOf(SRGB, length))));
            assertNull(parser.getHeader());
        }
    }
}
