/*
 * Repairs a choice field's selection by removing each selected index that
 * ChoiceWidgetAnnotation.isValidChoiceIndexOf rejects. Valid indexes stay in their order.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Unselects the selected indexes of a choice field that name no choice.
 */
class SelectionIndexRepair extends ReparationMechanism<ChoiceWidgetAnnotation, PageRepairContext> {
    private final ChoiceWidgetAnnotation choice;

    SelectionIndexRepair(ChoiceWidgetAnnotation choice) {
        this.choice = choice;
    }

    @Override
    public void task(Problem<ChoiceWidgetAnnotation, PageRepairContext> problem, PageRepairContext context) {
        // removeIf works on the list getCurrentSelection returns. An empty selection, or one with
        // only valid indexes, is left as it is.
        choice.getCurrentSelection().removeIf(index -> !ChoiceWidgetAnnotation.isValidChoiceIndexOf(choice, index));
    }
}
