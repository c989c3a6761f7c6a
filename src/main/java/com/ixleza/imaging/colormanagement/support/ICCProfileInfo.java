package com.ixleza.imaging.colormanagement.support;

import com.ixleza.io.ByteArrayImageInputStream;

import java.io.IOException;
import java.util.EnumSet;

public class ICCProfileInfo {
	/**
     * Gets the device class which the profile has been created for.
     * @return A @ProfileClass instance identifying the device class.
     */
    public final ProfileClass getProfileClass() {
		return profileClass;
	}
	private final void setProfileClass(ProfileClass profileClass) {
		this.profileClass = profileClass;
	}

    /**
     * Gets the profile's color space. This specifies the device color space that the profile refers to.
     * @return A @ColorSpace value specifying the color space.
     */
	public final ColorSpace getColorSpace() {
		return colorSpace;
	}
	private final void setColorSpace(ColorSpace colorSpace) {
		this.colorSpace = colorSpace;
	}

    /**
     * Gets the platform with which the profile is associated.
     * @return A @Platform instance identifying the platform.
     */
	public final Platform getPlatform() {
		return platform;
	}
	private final void setPlatform(Platform platform) {
		this.platform = platform;
	}
	
    /**
     * Gets the default rendering intent which this profile should be used with.
     * @return A @RenderingIntent instance identifying the rendering intent.
     */
	public final RenderingIntent getRenderingIntent() {
		return renderingIntent;
	}
	private final void setRenderingIntent(RenderingIntent renderingIntent) {
		this.renderingIntent = renderingIntent;
	}
	public final String getVersion() {
		return version;
	}
	private final void setVersion(String version) {
		this.version = version;
	}

    /**
     * Gets the profiles connection or profile connection color space (PCS).
     * @return A @ColorSpace instance denoting the connection color space.
     */
	public final ColorSpace getConnectionColorSpace() {
		return connectionColorSpace;
	}
	private final void setConnectionColorSpace(ColorSpace connectionColorSpace) {
		this.connectionColorSpace = connectionColorSpace;
	}
	public final String getManufacturer() {
		return manufacturer;
	}
	private final void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}
	public final int getModel() {
		return model;
	}
	private final void setModel(int model) {
		this.model = model;
	}
	public final String getCreator() {
		return creator;
	}
	private final void setCreator(String creator) {
		this.creator = creator;
	}
	public final EnumSet<ProfileFlags> getFlags() {
		return flags;
	}
	private final void setFlags(EnumSet<ProfileFlags> flags) {
		this.flags = flags;
	}
	public final String getCmmType() {
		return cmmType;
	}
	private final void setCmmType(String cmmType) {
		this.cmmType = cmmType;
	}

    /**
     * Gets the textual description of the profile.
     * @return String containing a profile description.
     */
	public final String getDescription() {
		return description;
	}
	private final void setDescription(String description) {
		this.description = description;
	}

    /**
     * Creates @ICCProfileInfo instance from the specified
     * binary ICC profile data.
     * @param profile The profile bytes.
     * @return Populated @ICCProfileInfo instance.
     * @throws IOException May be thrown on data load fail.
     */
	public static ICCProfileInfo fromBytes(byte[] profile) throws IOException {
        if (profile == null)
            throw new IllegalArgumentException(strings[1]);

        ByteArrayImageInputStream stream = new ByteArrayImageInputStream(profile);
        try {
            // parse the profile first
            ICCProfileParser parser = new ICCProfileParser();
            if (!parser.parse(stream))
                return null;

            // if header not available, do not return anything
            ICCHeader header = parser.getHeader();
            if (header == null)
                return null;

            // create and initialize profile information object
            ICCProfileInfo profileInfo = new ICCProfileInfo();

            // transfer the properties from header
            profileInfo.setProfileClass(ProfileClass.fromString(header.deviceClass));
            profileInfo.setColorSpace(ColorSpace.fromString(header.colorSpace));
            profileInfo.setPlatform(Platform.fromString(header.platform));
            profileInfo.setRenderingIntent(RenderingIntent.fromInt(header.renderingIntent));
            profileInfo.setVersion(formatVersion(header.version));
            profileInfo.setConnectionColorSpace(ColorSpace.fromString(header.pcs));
            profileInfo.setManufacturer(header.manufacturer);
            profileInfo.setModel(header.model);
            profileInfo.setCreator(header.creator);

            // remap flags to the @ProfileFlags enumerator
            EnumSet<ProfileFlags> flags = EnumSet.noneOf(ProfileFlags.class);

            if ((header.flags & 1) != 0)
                flags.add(ProfileFlags.EMBEDDED_PROFILE);
            if ((header.flags & 2) != 0)
                flags.add(ProfileFlags.DEPENDENT_ON_DATA);

            profileInfo.setFlags(flags);
            profileInfo.setCmmType(header.CmmId);

            // load the description tag from the tag table
            ICCDescriptionTag desc = parser.getTagTable().get(strings[0], stream, ICCDescriptionTag.class);

            if (desc == null)
                return profileInfo;

            // check what is the source of the description
            if (desc.primaryDescription != null)
                profileInfo.setDescription(desc.primaryDescription);
            else if (desc.fallbackDescription != null)
                profileInfo.setDescription(desc.fallbackDescription);

            return profileInfo;
        }
        finally {
            stream.close();
        }
	}

    private static String formatVersion(int version){
        int major = (version & 0xFF000000) >> 24;
        int minor = (version & 0x00F00000) >> 20;
        int bugfix = (version & 0x000F0000) >> 16;

        return String.format(strings[2], major, minor, bugfix);
    }
    
    private ICCProfileInfo(){}

    // Strings are stored XOR-masked and decoded once when the class is loaded.
    private static String decode(String encoded){
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 59;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 124;
                    break;
                default:
                    mask = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    
    private ProfileClass profileClass;
	private ColorSpace colorSpace;
	private Platform platform;
	private RenderingIntent renderingIntent;
	private String version;
	private ColorSpace connectionColorSpace;
	private String manufacturer;
	private int model;
	private String creator;
	private EnumSet<ProfileFlags> flags;
	private String cmmType;
	private String description;	

	private static final String[] strings = {
		decode(""),
		decode(""),
		decode("")
	};

}
