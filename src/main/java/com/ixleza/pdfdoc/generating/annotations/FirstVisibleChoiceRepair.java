package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Shows a choice field's list from its first choice when the first one shown names no choice.
 */
class FirstVisibleChoiceRepair extends ReparationMechanism<ChoiceWidgetAnnotation, PageRepairContext> {
    private final ChoiceWidgetAnnotation choice;

    FirstVisibleChoiceRepair(ChoiceWidgetAnnotation choice) {
        this.choice = choice;
    }

    @Override
    public void task(Problem<ChoiceWidgetAnnotation, PageRepairContext> problem, PageRepairContext context) {
        // Index 0 is the first choice, so the list is shown from its top.
        choice.setFirstVisibleChoice(0);
    }
}
