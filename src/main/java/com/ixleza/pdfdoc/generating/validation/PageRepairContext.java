package com.ixleza.pdfdoc.generating.validation;

import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.RepairContext;

/**
 * The context in which the annotations of a generated page are validated.
 */
@AtalaInternal
public class PageRepairContext extends RepairContext {
}
