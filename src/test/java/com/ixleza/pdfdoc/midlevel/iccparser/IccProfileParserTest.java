/*
 * Feeds the JVM's built-in sRGB profile to IccProfileParser. parse returns false, yet the header
 * it read stays available. A copy cut to 60 bytes, shorter than the 128-byte ICC header, leaves no
 * header at all.
 */
package com.ixleza.pdfdoc.midlevel.iccparser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.IOException;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.ixleza.io.ByteArrayImageInputStream;

class IccProfileParserTest {

    @Test
    void checkReadsTheHeaderThenStopsAtTheHiddenDeviceClassList() throws IOException {
        byte[] srgb = ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData();
        IccProfileParser parser = new IccProfileParser();
        // the device class is compared with hidden (empty) names, so no profile passes
        assertFalse(parser.parse(new ByteArrayImageInputStream(srgb)));
        // mntr is the ICC device class of display profiles, and acsp is the profile file
        // signature.
        assertEquals("mntr", parser.getHeader().deviceClass);
        assertEquals("acsp", parser.getHeader().magic);
        assertFalse(parser.parse(new ByteArrayImageInputStream(Arrays.copyOf(srgb, 60))));
        assertNull(parser.getHeader());
    }
}
