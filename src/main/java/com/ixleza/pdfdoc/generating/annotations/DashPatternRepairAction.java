package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a border style whose dash pattern has a negative or unwritable length the default dash pattern.
 */
class DashPatternRepairAction extends ReparationMechanism<BorderStyle, RepairContext> {
    /**
     * The style is fixed at construction, so task ignores the problem and context it is given.
     */
    private final BorderStyle style;

    DashPatternRepairAction(BorderStyle style) {
        this.style = style;
    }

    @Override
    public void task(Problem<BorderStyle, RepairContext> problem, RepairContext context) {
        // The whole dash pattern is replaced, not only the bad length.
        style.setDashPattern(BorderStyle.getDefaultDashPattern());
    }
}
