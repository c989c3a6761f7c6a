package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a border style with a negative or unwritable width the width 0 (no border), the width it is written
 * with.
 */
class WidthRepairAction extends ReparationMechanism<BorderStyle, RepairContext> {
    private final BorderStyle style;

    WidthRepairAction(BorderStyle style) {
        this.style = style;
    }

    @Override
    public void task(Problem<BorderStyle, RepairContext> problem, RepairContext context) {
        // Zero rather than dropping the style, so the style itself and its other settings are
        // kept.
        style.setWidth(0.0);
    }
}
