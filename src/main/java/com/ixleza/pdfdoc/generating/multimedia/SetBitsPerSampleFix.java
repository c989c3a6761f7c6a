package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a sound the default bits per sample of a new sound.
 */
public class SetBitsPerSampleFix extends ReparationMechanism<Sound, RepairContext> {
    private final Sound sound;

    public SetBitsPerSampleFix(Sound sound) {
        this.sound = sound;
    }

    @Override
    public void task(Problem<Sound, RepairContext> problem, RepairContext context) {
        // Takes the bits per sample of a fresh sound, 8, so the constructor stays the one place
        // this default is set.
        sound.setBitsPerSample(new Sound().getBitsPerSample());
    }
}
