package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * A problem that validating a part of an annotation (such as its border style) found.
 *
 * @param <S> the type of the part
 */
public class ValidationProblem<S> extends Problem<S, RepairContext> {
    /**
     * The arguments go to Problem unchanged; the context is the general RepairContext, not a
     * page's.
     */
    public ValidationProblem(S source, String name, String description, Object consequences, RepairContext context,
            ReparationMechanism<S, RepairContext> mechanism) {
        super(source, name, description, consequences, context, mechanism);
    }
}
