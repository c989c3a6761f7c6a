package com.ixleza.validation;

import com.ixleza.products.AtalaInternal;

/**
 * What validation and repair know of the surroundings of the object they check.
 */
@AtalaInternal
public class RepairContext {
	/**
	 * @return the options that decide which problems are repaired; a plain context has none (null)
	 */
	public Object getRepairOptions() {
		// Subclasses override this to give options; null means none.
		return null;
	}
}
