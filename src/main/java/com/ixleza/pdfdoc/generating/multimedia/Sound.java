/*
 * Holds the sampling rate, channel count, bits per sample, encoding format and sample-data stream
 * of one sound, and converts it to and from the mid-level SoundObject and a WavReader.
 * fromMLPdfSoundStream and the two toMLPdfSoundStream methods copy the same five values in
 * opposite directions, so a change to one mapping has to be matched in the other. validate checks
 * the four numeric and stream values independently and reports each bad one as a separate problem
 * carrying its own fix object. The message texts used by validate and toEncodingFormat come from
 * MESSAGES, which is filled once when the class loads.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.SoundObject;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

import java.io.IOException;
import java.io.Serializable;

import javax.imageio.stream.ImageInputStream;

/**
 * Represent a sound stream.
 */
public class Sound implements Serializable, Validatable {
    private static final long serialVersionUID = 1L;
    private double samplingRate;
    private int channels;
    private int bitsPerSample;
    private SoundEncodingFormat encodingFormat;
    /**
     * Being transient, the stream is not serialized, so a deserialized Sound has a null stream and
     * validate will report missing data for it.
     */
    private transient ImageInputStream dataStream;
    /**
     * Indexed directly by validate (0 to 11) and toEncodingFormat (12), so the order of the
     * encoded entries must stay in step with those indexes.
     */
    private static final String[] MESSAGES;

    static {
        // Runs once at class load, before any validate or toEncodingFormat call can read MESSAGES.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        MESSAGES = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            MESSAGES[i] = decode(encoded[i]);
        }
    }

    // Each character is XORed with a repeating five-value key.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Creates a sound with default settings, but nil data stream.
     */
    public Sound() {
        // The defaults are 22050 Hz, mono, 8-bit and RAW, which pass the numeric checks in
        // validate, but the null stream means a freshly built Sound fails the data check until a
        // stream is set.
        setSamplingRate(22050);
        setChannels(1);
        setBitsPerSample(8);
        setEncodingFormat(SoundEncodingFormat.RAW);
        setDataStream(null);
    }

    /**
     * Returns the sample rate in Hertz (samples per second). 
     * Required.
     */
    public final double getSamplingRate() {
        return samplingRate;
    }

    /**
     * Sets the sample rate in Hertz (samples per second). 
     * Required.
     */
    public final void setSamplingRate(double samplingRate) {
        this.samplingRate = samplingRate;
    }

    /**
     * Returns the number of channels in the sampled data (1 = mono, 2 = stereo). 
     * Required.
     */
    public final int getChannels() {
        return channels;
    }

    /**
     * Sets the number of channels in the sampled data (1 = mono, 2 = stereo). 
     * Required.
     */
    public final void setChannels(int channels) {
        this.channels = channels;
    }

    /**
     * Gets the number of bits per sample (such as 8 or 16). 
     * Required.
     */
    public final int getBitsPerSample() {
        return bitsPerSample;
    }

    /**
     * Sets the number of bits per sample (such as 8 or 16). 
     * Required.
     */
    public final void setBitsPerSample(int bitsPerSample) {
        this.bitsPerSample = bitsPerSample;
    }

    /**
     * Gets the encoding format of the sample data.
     * May be SoundEncodingFormat.RAW (uncompressed data).
     * Default is SoundEncodingFormat.RAW (uncompressed data).
     */
    public final SoundEncodingFormat getEncodingFormat() {
        return encodingFormat;
    }

    /**
     * Sets the encoding format of the sample data.
     * May be SoundEncodingFormat.RAW (uncompressed data).
     * Default is SoundEncodingFormat.RAW (uncompressed data).
     */
    public final void setEncodingFormat(SoundEncodingFormat encodingFormat) {
        this.encodingFormat = encodingFormat;
    }

    /**
     * Gets a stream containing the sample data itself. 
     * Required.
     */
    public final ImageInputStream getDataStream() {
        return dataStream;
    }

    /**
     * Sets a stream containing the sample data itself. 
     * Required.
     */
    public final void setDataStream(ImageInputStream dataStream) {
        this.dataStream = dataStream;
    }

    /**
     * Values from getR, getC and getB become the sampling rate, channels and bits per sample, and
     * the stream is wrapped for reading through buildDecodableStream.
     */
    @AtalaInternal
    public static Sound fromMLPdfSoundStream(SoundObject soundStream) {
        Sound retval = new Sound();
        retval.setSamplingRate(soundStream.getR());
        retval.setChannels(soundStream.getC());
        retval.setBitsPerSample(soundStream.getB());
        retval.setEncodingFormat(SoundEncodingFormat.fromMLSoundEncodingFormat(soundStream.getE()));
        retval.setDataStream(soundStream.buildDecodableStream().toImageInputStream());
        return retval;
    }

    @AtalaInternal
    public SoundObject toMLPdfSoundStream() {
        SoundObject retval = new SoundObject();
        toMLPdfSoundStream(this, retval);
        return retval;
    }

    /**
     * Overwrites all five values on the given object; the instance overload passes a new
     * SoundObject, while this form lets a caller reuse an existing one.
     */
    @AtalaInternal
    public static void toMLPdfSoundStream(Sound sound,
            SoundObject mutableSoundStream) {
        mutableSoundStream.setR(sound.getSamplingRate());
        mutableSoundStream.setC(sound.getChannels());
        mutableSoundStream.setB(sound.getBitsPerSample());
        mutableSoundStream.setE(sound.getEncodingFormat().toMLSoundEncodingFormat());
        mutableSoundStream.setStream(sound.getDataStream());
    }

    /**
     * The argument is ignored; every call returns a new, empty RepairContext.
     */
    public RepairContext makeRepairContext(Object parameterToFix) {
        return new RepairContext();
    }

    /**
     * Zero counts as invalid for every numeric value, not just negatives. A default Sound with no
     * stream yields exactly one problem (the data check), while a Sound with 0 Hz, 0 channels and
     * no stream yields three.
     */
    public void validate(ProblemList problemList, RepairContext repairContext) {
        if (getSamplingRate() <= 0) {
            problemList.add(new SoundSamplingRateProblem(this,
                    MESSAGES[4],
                    MESSAGES[11],
                    PdfRepairConsequences.serious(MESSAGES[10]),
                    repairContext,
                    new SetSamplingRateFix(this)));
        }
        
        if (getChannels() <= 0) {
            problemList.add(new SoundSamplingRateProblem(this,
                    MESSAGES[3],
                    MESSAGES[8],
                    PdfRepairConsequences.serious(MESSAGES[1]),
                    repairContext,
                    new SetChannelsFix(this)));
        }
        
        if (getBitsPerSample() <= 0) {
            problemList.add(new SoundSamplingRateProblem(this,
                    MESSAGES[7],
                    MESSAGES[6],
                    PdfRepairConsequences.serious(MESSAGES[9]),
                    repairContext,
                    new SetBitsPerSampleFix(this)));
        }
        
        // The null test must come first so hasData is never called with a null stream.
        if (getDataStream() == null || !hasData(getDataStream())) {
            problemList.add(new SoundSamplingRateProblem(this,
                    MESSAGES[2],
                    MESSAGES[5],
                    PdfRepairConsequences.serious(MESSAGES[0]),
                    repairContext,
                    new SetDataStreamFix(this)));
        }
    }

    /**
     * A stream that reports an unknown length (-1 from ImageInputStream.length) counts as having
     * data; only a known length of zero or an IOException counts as empty.
     */
    private static boolean hasData(ImageInputStream is) {
        try {
            return is.length() != 0;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Accepts only PCM, mu-law or A-law with 1 or 2 channels, 8 or 16 bits, and 8000, 11025 or
     * 22050 Hz, and returns null for anything else. A 44100 Hz stereo 16-bit PCM file therefore
     * yields null, as does a qualifying file whose reader has no data stream.
     */
    public static Sound fromWavReader(WavReader reader) {
        if ((reader.getCompression() == WavCompression.PCM ||
                reader.getCompression() == WavCompression.MULAW ||
                reader.getCompression() == WavCompression.ALAW) &&
                (reader.getChannels() == 1 || reader.getChannels() == 2) &&
                (reader.getBitsPerSample() == 8 || reader.getBitsPerSample() == 16) &&
                (reader.getSamplingRate() == 8000 || reader.getSamplingRate() == 11025 || reader.getSamplingRate() == 22050)) {
            ImageInputStream dataStream = reader.getDataStream();
            if (dataStream != null) {
                Sound sound = new Sound();
                sound.setDataStream(dataStream);
                sound.setBitsPerSample(reader.getBitsPerSample());
                sound.setChannels(reader.getChannels());
                sound.setEncodingFormat(toEncodingFormat(reader.getCompression()));
                sound.setSamplingRate(reader.getSamplingRate());
                return sound;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * PCM maps to RAW, while mu-law and A-law keep their own formats.
     */
    private static SoundEncodingFormat toEncodingFormat(
            WavCompression compression) {
        switch (compression) {
        case PCM:
            return SoundEncodingFormat.RAW;
        case MULAW:
            return SoundEncodingFormat.MULAW;
        case ALAW:
            return SoundEncodingFormat.ALAW;
        // fromWavReader only calls this after filtering to the three cases above, so this branch
        // is reached only by some other compression value.
        default:
            throw new IllegalArgumentException(MESSAGES[12]);
        }
    }
}
