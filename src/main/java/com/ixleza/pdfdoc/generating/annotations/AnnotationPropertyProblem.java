package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * A property of an annotation on a generated page that has a value it cannot have.
 */
public class AnnotationPropertyProblem extends Problem<BaseAnnotation, PageRepairContext> {
    /**
     * A problem reported against an annotation and checked in the context of its page. Every
     * argument goes to Problem unchanged.
     */
    public AnnotationPropertyProblem(BaseAnnotation source, String name, String description, Object consequences,
            PageRepairContext context, ReparationMechanism<BaseAnnotation, PageRepairContext> mechanism) {
        super(source, name, description, consequences, context, mechanism);
    }
}
