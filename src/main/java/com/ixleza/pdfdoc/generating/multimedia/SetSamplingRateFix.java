/*
 * Repairs the sound given at construction by setting its sampling rate to the one a new Sound
 * starts with; the problem and context passed in are not used.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a sound the default sampling rate of a new sound.
 */
public class SetSamplingRateFix extends ReparationMechanism<Sound, RepairContext> {
    private final Sound sound;

    public SetSamplingRateFix(Sound sound) {
        this.sound = sound;
    }

    @Override
    public void task(Problem<Sound, RepairContext> problem, RepairContext context) {
        sound.setSamplingRate(new Sound().getSamplingRate());
    }
}
