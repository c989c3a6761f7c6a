package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Takes away a text box's inset area that does not lie within its bounds.
 */
class TextBoxInsetAreaRepairAction extends ReparationMechanism<BaseAnnotation, PageRepairContext> {
    private final TextBoxAnnotation textBox;

    TextBoxInsetAreaRepairAction(TextBoxAnnotation textBox) {
        this.textBox = textBox;
    }

    @Override
    public void task(Problem<BaseAnnotation, PageRepairContext> problem, PageRepairContext context) {
        // Null, unlike the caret repair's empty area; validation then skips the check and
        // projectProperties writes no RD.
        textBox.setInsetArea(null);
    }
}
