package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a text box without default text appearance the one a new text box has.
 */
class DefaultTextAppearanceRepairAction extends ReparationMechanism<BaseAnnotation, PageRepairContext> {
    /**
     * The text box is fixed at construction, and the subject of the problem is not read.
     */
    private final TextBoxAnnotation textBox;

    DefaultTextAppearanceRepairAction(TextBoxAnnotation textBox) {
        this.textBox = textBox;
    }

    @Override
    public void task(Problem<BaseAnnotation, PageRepairContext> problem, PageRepairContext context) {
        // A new default appearance object is made on each repair, so text boxes never share one.
        textBox.setDefaultTextAppearance(TextBoxAnnotation.makeDefaultTextAppearance());
    }
}
