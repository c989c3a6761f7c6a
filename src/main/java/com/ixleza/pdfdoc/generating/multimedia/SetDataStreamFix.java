package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a sound without data the data of one sample, all channels, of zero bytes.
 */
public class SetDataStreamFix extends ReparationMechanism<Sound, RepairContext> {
    private final Sound sound;

    public SetDataStreamFix(Sound sound) {
        this.sound = sound;
    }

    @Override
    public void task(Problem<Sound, RepairContext> problem, RepairContext context) {
        // Bytes per sample round up, with at least one byte in all. Example: 2 channels of 12 bits
        // give 2 * 2 = 4; zero or negative values give 1.
        int bytes = Math.max(1, sound.getChannels() * ((sound.getBitsPerSample() + 7) / 8));
        sound.setDataStream(new ByteArrayImageInputStream(new byte[bytes]));
    }
}
