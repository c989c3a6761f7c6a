package com.ixleza.imaging.colormanagement.support;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The 128-byte header of an ICC profile (ICC.1, big-endian). The four-character signatures are kept as strings.
 */
public class ICCHeader {
    public String CmmId;
    public int version;
    public String deviceClass;
    public String colorSpace;
    public String pcs;
    public String magic;
    public String platform;
    public int flags;
    public String manufacturer;
    public int model;
    public int renderingIntent;
    public String creator;

    /**
     * The header as it lies in the stream, read field by field with {@link StreamFieldReader}.
     */
    static final class Record {
        /**
         * The fields mirror the header layout; only their names are passed to readType.
         */
        public int size;
        public int cmmId;
        public int version;
        public int deviceClass;
        public int colorSpace;
        public int pcs;
        public short[] date = new short[6];
        public int magic;
        public int platform;
        public int flags;
        public int manufacturer;
        public int model;
        public long attributes;
        public int renderingIntent;
        public int[] illuminant = new int[3];
        public int creator;
        public byte[] reserved = new byte[44];
    }

    /**
     * Reads the header at the stream's position.
     * @return The header, or null if the stream ends before it does.
     */
    public static ICCHeader fromStream(ImageInputStream iis) throws IOException {
        Record record = new Record();
        // Names are read in the order listed, which must follow the header's byte order. The
        // 4-byte ints, six 2-byte date fields, 8-byte attributes, three illuminant ints and 44
        // reserved bytes total 128 bytes.
        if (!StreamFieldReader.readType(iis, record, "size", "cmmId", "version", "deviceClass", "colorSpace", "pcs",
                "date", "magic", "platform", "flags", "manufacturer", "model", "attributes", "renderingIntent",
                "illuminant", "creator", "reserved")) {
            // A short stream yields null rather than a partly filled header.
            return null;
        }
        // Size, date, attributes, illuminant and reserved are read only to step past them and are
        // not kept.
        ICCHeader header = new ICCHeader();
        header.CmmId = ICCProfileParser.stringFromTag(record.cmmId);
        // The version stays the raw header int, not split into major and minor parts.
        header.version = record.version;
        header.deviceClass = ICCProfileParser.stringFromTag(record.deviceClass);
        header.colorSpace = ICCProfileParser.stringFromTag(record.colorSpace);
        header.pcs = ICCProfileParser.stringFromTag(record.pcs);
        header.magic = ICCProfileParser.stringFromTag(record.magic);
        header.platform = ICCProfileParser.stringFromTag(record.platform);
        header.flags = record.flags;
        header.manufacturer = ICCProfileParser.stringFromTag(record.manufacturer);
        header.model = record.model;
        header.renderingIntent = record.renderingIntent;
        header.creator = ICCProfileParser.stringFromTag(record.creator);
        return header;
    }
}
