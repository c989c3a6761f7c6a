package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Keeps only the first of the choices selected in a choice field that allows one.
 */
class MultiSelectRepair extends ReparationMechanism<ChoiceWidgetAnnotation, PageRepairContext> {
    private final ChoiceWidgetAnnotation choice;

    MultiSelectRepair(ChoiceWidgetAnnotation choice) {
        this.choice = choice;
    }

    @Override
    public void task(Problem<ChoiceWidgetAnnotation, PageRepairContext> problem, PageRepairContext context) {
        // Removes from the end, so the first selected index stays; an empty or single selection is
        // left as it is.
        while (choice.getCurrentSelection().size() > 1) {
            choice.getCurrentSelection().remove(choice.getCurrentSelection().size() - 1);
        }
    }
}
