package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * A problem of a sound's format (its sampling rate, channels, bits per sample) or of its data.
 */
public class SoundSamplingRateProblem extends Problem<Sound, RepairContext> {
    /**
     * Adds no state of its own. The type alone sets a sound's format and data problems apart from
     * other problems raised for a Sound.
     */
    public SoundSamplingRateProblem(Sound source, String name, String description,
            PdfRepairConsequences consequences, RepairContext context,
            ReparationMechanism<Sound, RepairContext> mechanism) {
        super(source, name, description, consequences, context, mechanism);
    }
}
