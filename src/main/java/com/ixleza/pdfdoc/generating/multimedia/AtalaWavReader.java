/*
 * Reads a RIFF/WAVE header from an image input stream and exposes its format fields and its audio
 * data. The constructor parses the header at once: it checks the RIFF id, the declared size and
 * the WAVE form type, then scans the subchunks for the format chunk and fills the fields from it.
 * getDataStream() scans again from the first subchunk for the data chunk and returns a view
 * bounded by that chunk's size. Every step seeks the same stream, and all integers are read
 * little-endian.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.pdfdoc.midlevel.OffsetImageInputStream;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public class AtalaWavReader implements WavReader {
    /**
     * Shared by the header parse, the chunk scans and the returned data views, so each of these
     * moves the same position.
     */
    private ImageInputStream stream;
    /**
     * Guards against parsing twice; it is cleared on failure so that a later getDataStream()
     * retries.
     */
    private boolean headerParsed;
    /**
     * Position just past the form type, where every chunk scan restarts: byte 12 when the RIFF
     * header is at byte 0.
     */
    long firstChunkPosition;

    /**
     * Exception messages, filled by the static block below; the header parse and the int and short
     * readers use all eight entries.
     */
    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded = new String[8];
        String[] target = decoded;
        // Each pass stores one entry: state -1 fills slot 0, states 0 to 5 fill slots 1 to 6, and
        // state 6 fills slot 7, after which the complete array is assigned to strings.
        int slot = 0;
        String encoded = "";
        int nextState = -1;
        decode: while (true) {
            int state = nextState;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int done;
            if (length == 1) {
                done = 0;
            } else {
                done = 1;
            }
            while (true) {
                if (done == 0) {
                    char[] work = buffer;
                    int index = pos;
                    while (true) {
                        char ch = work[index];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 106;
                                break;
                            case 1:
                                key = 100;
                                break;
                            case 2:
                                key = 38;
                                break;
                            case 3:
                                key = 91;
                                break;
                            default:
                                key = 64;
                                break;
                        }
                        work[index] = (char) (ch ^ key);
                        pos++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        index = limit;
                    }
                    done = 1;
                    continue;
                }
                if ((limit = limit) <= pos) {
                    String value = new String(buffer).intern();
                    int remaining = limit;
                    switch (state) {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            nextState = 1;
                            continue decode;
                        case 1:
                            target[slot] = value;
                            target = decoded;
                            slot = 3;
                            encoded = "";
                            nextState = 2;
                            continue decode;
                        case 2:
                            target[slot] = value;
                            target = decoded;
                            slot = 4;
                            encoded = "";
                            nextState = 3;
                            continue decode;
                        case 3:
                            target[slot] = value;
                            target = decoded;
                            slot = 5;
                            encoded = "";
                            nextState = 4;
                            continue decode;
                        case 4:
                            target[slot] = value;
                            target = decoded;
                            slot = 6;
                            encoded = "";
                            nextState = 5;
                            continue decode;
                        case 5:
                            target[slot] = value;
                            target = decoded;
                            slot = 7;
                            encoded = "";
                            nextState = 6;
                            continue decode;
                        case 6:
                            target[slot] = value;
                            strings = decoded;
                            break decode;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            nextState = 0;
                            continue decode;
                    }
                }
                done = 0;
            }
        }
    }

    public AtalaWavReader(ImageInputStream input) {
        // Only a null stream is rejected here. Header errors are caught inside parseHeader, so
        // construction succeeds with default field values.
        if (input == null) {
            throw new IllegalArgumentException();
        }
        stream = input;
        parseHeader();
    }

    private void parseHeader() {
        try {
            if (headerParsed) {
                return;
            }
            // Set before parsing, so that a call during or after a successful parse returns early.
            headerParsed = true;
            // The header holds the RIFF id at byte 0, the size at byte 4 and the form type at byte
            // 8, so parsing starts at the top of the stream.
            stream.seek(0);
            int chunkId = readInt();
            if (chunkId != RiffMagic) {
                throw new IOException(strings[6]);
            }
            int riffChunkSize = readInt();
            // a stream of unknown length (-1) is not checked; bytes after the RIFF chunk are left
            if (stream.length() >= 0 && riffChunkSize > (stream.length() - 8)) {
                // For example, a 1000-byte stream allows a size of at most 992; a declared size of
                // 993 throws here.
                throw new IOException(strings[5] + (stream.length() - 8) + strings[2] + riffChunkSize);
            }
            int riffChunkFormat = readInt();
            if (riffChunkFormat != WaveMagic) {
                throw new IOException(strings[3]);
            }
            // find format chunk
            firstChunkPosition = stream.getStreamPosition();
            boolean foundFormatChunk = findChunk(FmtMagic);
            if (!foundFormatChunk) {
                throw new IOException(strings[1]);
            }
            // findChunk leaves the stream just past the chunk id, so the next int is the chunk
            // size.
            int fmtChunkSize = readInt();
            // The six fields read next take 2+2+4+4+2+2 = 16 bytes, so a smaller chunk cannot hold
            // them.
            if (fmtChunkSize < 16) {
                throw new IOException(strings[4]);
            }
            setCompression(compressionFromTag(readShort()));
            setChannels(readShort());
            setSamplingRate(readInt());
            setBytesPerSecond(readInt());
            setBlockAlignment(readShort());
            setBitsPerSample(readShort());
            // Read after the 16 fixed bytes, whatever the chunk size.
            short ecbSize = readShort();
            // Extra bytes are kept only when the count is positive and fills the rest of the
            // chunk: fmtChunkSize 20 with ecbSize 4 stores 4 bytes. Otherwise extraFormatBytes
            // stays null.
            if (ecbSize > 0 && ecbSize == fmtChunkSize - 16) {
                {
                    byte[] extraBytes = new byte[ecbSize];
                    setExtraFormatBytes(extraBytes);
                    stream.read(extraBytes, 0, ecbSize);
                }
            }
        }
        catch (IOException ioe) {
            // Fields set before the failure keep their values; the rest stay at their defaults.
            headerParsed = false;
        }
    }

    @Override
    public ImageInputStream getDataStream() {
        try {
            // Does nothing if the header was already parsed, and retries a failed parse.
            parseHeader();
            // seek to DataChunk
            findChunk(DataMagic);
            // findChunk's result is not checked; on a match the stream sits just past the data id,
            // so this reads the data size.
            int dataChunkSize = readInt();
            // The view starts at the first data byte and spans the data chunk size.
            return new OffsetImageInputStream(stream, stream.getStreamPosition(), dataChunkSize);
        }
        catch (IOException ioe) {
            return null;
        }
    }

    /**
     * Maps the format tag to a compression kind. Because readShort returns a signed value, the tag
     * 0xFFFF arrives as -1.
     */
    private WavCompression compressionFromTag(short tag) {
        switch (tag) {
            case 1 :
                return WavCompression.PCM;
            case 2 :
                return WavCompression.ADPCM;
            case 6 :
                return WavCompression.ALAW;
            case 7 :
                return WavCompression.MULAW;
            case 17 :
                return WavCompression.IMAADPCM;
            case 20 :
                return WavCompression.ITUG723;
            case 49 :
                return WavCompression.GSM610;
            case 64 :
                return WavCompression.ITUG721;
            case 80 :
                return WavCompression.MPEG;
            case -1 :
                return WavCompression.EXPERIMENTAL;
            default :
                return WavCompression.UNKNOWN;
        }
    }

    /**
     * Walks the chunks from firstChunkPosition, reading each id and skipping its declared size,
     * until the id matches.
     */
    private boolean findChunk(int chunkId) {
        try {
            stream.seek(firstChunkPosition);
            int currentChunkId = readInt();
            while (currentChunkId != chunkId) {
                final int size = readInt();
                // The size is a signed int read as is, and the seek goes straight past that many
                // bytes.
                stream.seek(stream.getStreamPosition() + size);
                currentChunkId = readInt();
            }
            return true;
        }
        catch (IOException ioe) {
            // Reached when a read runs short at the end of the stream or a seek fails, so an id
            // that is never found returns false.
            return false;
        }
    }

    private int readInt() throws IOException {
        // Little-endian: bytes are taken from last to first, so bytes[0] ends lowest. For example,
        // 10 00 00 00 gives 16. A short read throws.
        byte[] bytes = new byte[4];
        if (stream.read(bytes, 0, bytes.length) != bytes.length) {
            throw new IOException(strings[7]);
        }
        int value = 0;
        for (int i = bytes.length - 1; i >= 0; i--) {
            value = value << 8;
            value |= bytes[i] & 0xFF;
        }
        return value;
    }

    private short readShort() throws IOException {
        // Same little-endian order over two bytes. The final cast makes values of 0x8000 and above
        // negative: FF FF gives -1.
        byte[] bytes = new byte[2];
        if (stream.read(bytes, 0, bytes.length) != bytes.length) {
            throw new IOException(strings[0]);
        }
        int value = 0;
        for (int i = bytes.length - 1; i >= 0; i--) {
            value = (value << 8);
            value |= bytes[i] & 0xFF;
        }
        return (short) value;
    }

    private int channels;

    private int samplingRate;

    private int bytesPerSecond;

    private int blockAlignment;

    private short bitsPerSample;

    /**
     * Null unless the header carries extra format bytes, as decided in parseHeader.
     */
    byte[] extraFormatBytes;

    // Chunk ids as read little-endian: "RIFF", "WAVE", "fmt ", "data".
    private final int RiffMagic = 0x46464952;

    private final int WaveMagic = 0x45564157;

    private final int FmtMagic = 0x20746D66;

    private final int DataMagic = 0x61746164;

    /**
     * Stays UNKNOWN until a format chunk is parsed.
     */
    private WavCompression compression = WavCompression.UNKNOWN;

    @Override
    public WavCompression getCompression() {
        return compression;
    }

    private void setCompression(WavCompression compression) {
        this.compression = compression;
    }

    @Override
    public int getChannels() {
        return channels;
    }

    private void setChannels(int channels) {
        this.channels = channels;
    }

    @Override
    public int getSamplingRate() {
        return samplingRate;
    }

    private void setSamplingRate(int samplingRate) {
        this.samplingRate = samplingRate;
    }

    @Override
    public int getBytesPerSecond() {
        return bytesPerSecond;
    }

    private void setBytesPerSecond(int bytesPerSecond) {
        this.bytesPerSecond = bytesPerSecond;
    }

    @Override
    public int getBlockAlignment() {
        return blockAlignment;
    }

    private void setBlockAlignment(int blockAlignment) {
        this.blockAlignment = blockAlignment;
    }

    @Override
    public short getBitsPerSample() {
        return bitsPerSample;
    }

    private void setBitsPerSample(short bitsPerSample) {
        this.bitsPerSample = bitsPerSample;
    }

    @Override
    public byte[] getExtraFormatBytes() {
        // Returns the stored array itself, or null when no extra bytes were kept.
        return extraFormatBytes;
    }

    private void setExtraFormatBytes(byte[] extraFormatBytes) {
        this.extraFormatBytes = extraFormatBytes;
    }
}
