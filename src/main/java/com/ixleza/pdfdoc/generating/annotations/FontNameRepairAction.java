package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a text box's default text appearance without font the font a new text box has.
 */
class FontNameRepairAction extends ReparationMechanism<BaseAnnotation, PageRepairContext> {
    private final TextBoxAnnotation textBox;

    FontNameRepairAction(TextBoxAnnotation textBox) {
        this.textBox = textBox;
    }

    @Override
    public void task(Problem<BaseAnnotation, PageRepairContext> problem, PageRepairContext context) {
        // Only the font name is taken from a fresh default appearance; the size already set on the
        // text box is kept.
        textBox.getDefaultTextAppearance().setFontName(TextBoxAnnotation.makeDefaultTextAppearance().getFontName());
    }
}
