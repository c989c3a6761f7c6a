package com.ixleza.pdfdoc.generating.multimedia;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads the format of a WAV (RIFF WAVE) file and gives its sample data.
 */
public interface WavReader {
    WavCompression getCompression();

    int getChannels();

    /** @return samples per second */
    int getSamplingRate();

    /**
     * For uncompressed samples this is the sampling rate times the block alignment: 44100 × 4 =
     * 176400 for 16-bit stereo.
     */
    int getBytesPerSecond();

    /** @return the bytes of one sample of all channels */
    int getBlockAlignment();

    short getBitsPerSample();

    /** @return the format bytes that follow the standard ones, or null */
    byte[] getExtraFormatBytes();

    /** @return the data chunk's samples, or null when the file has none */
    ImageInputStream getDataStream();
}
