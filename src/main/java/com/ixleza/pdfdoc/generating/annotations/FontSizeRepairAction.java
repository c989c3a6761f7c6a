package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a text box's default text appearance whose font size is not above 0 the size a new text box has.
 */
class FontSizeRepairAction extends ReparationMechanism<BaseAnnotation, PageRepairContext> {
    private final TextBoxAnnotation textBox;

    FontSizeRepairAction(TextBoxAnnotation textBox) {
        this.textBox = textBox;
    }

    @Override
    public void task(Problem<BaseAnnotation, PageRepairContext> problem, PageRepairContext context) {
        // Only the size is taken from a fresh default appearance; the font name already set on the
        // text box is kept.
        textBox.getDefaultTextAppearance().setFontSize(TextBoxAnnotation.makeDefaultTextAppearance().getFontSize());
    }
}
