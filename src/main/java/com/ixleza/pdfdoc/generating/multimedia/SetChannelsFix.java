package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a sound the default number of channels of a new sound.
 */
public class SetChannelsFix extends ReparationMechanism<Sound, RepairContext> {
    private final Sound sound;

    public SetChannelsFix(Sound sound) {
        this.sound = sound;
    }

    @Override
    public void task(Problem<Sound, RepairContext> problem, RepairContext context) {
        // Takes the channel count of a fresh sound, 1, matching the constructor's default.
        sound.setChannels(new Sound().getChannels());
    }
}
