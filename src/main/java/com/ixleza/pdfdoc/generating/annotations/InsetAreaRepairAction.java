package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Takes away a caret's inset area that does not lie within its bounds (the caret fills its bounds).
 */
class InsetAreaRepairAction extends ReparationMechanism<BaseAnnotation, PageRepairContext> {
    private final CaretAnnotation caret;

    InsetAreaRepairAction(CaretAnnotation caret) {
        this.caret = caret;
    }

    @Override
    public void task(Problem<BaseAnnotation, PageRepairContext> problem, PageRepairContext context) {
        // Sets an empty area, not null as TextBoxInsetAreaRepairAction does.
        caret.setInsetArea(PdfBounds.empty());
    }
}
