package com.ixleza.imaging.colormanagement;

import java.awt.color.ICC_Profile;
import java.io.IOException;
import java.io.UncheckedIOException;

import com.ixleza.imaging.colormanagement.support.ICCProfileInfo;

/**
 * An ICC colour profile, kept as its bytes.
 */
public class ColorProfile {
    private final byte[] profileBytes;

    public ColorProfile(byte[] profileBytes) {
        this.profileBytes = profileBytes;
    }

    /** The JDK's sRGB profile. */
    public static ColorProfile fromSrgb() {
        // Built from the data of the JDK's built-in sRGB profile.
        return new ColorProfile(ICC_Profile.getInstance(java.awt.color.ColorSpace.CS_sRGB).getData());
    }

    public byte[] getProfileBytes() {
        // Returns the held array itself, so changes to it change what getProfileInfo parses.
        return profileBytes;
    }

    /** The profile's header fields, parsed from its bytes; a profile that cannot be read throws. */
    public ICCProfileInfo getProfileInfo() {
        // The header is parsed again on every call.
        try {
            return ICCProfileInfo.fromBytes(profileBytes);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
