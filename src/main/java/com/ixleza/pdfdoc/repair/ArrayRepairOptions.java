package com.ixleza.pdfdoc.repair;

/**
 * The options for problems of arrays.
 */
public class ArrayRepairOptions {
	/**
	 * Defaults to true, so damaged elements are repaired unless changed.
	 */
	private boolean repairDamagedElements = true;

	/** @return whether an array whose elements are damaged is allowed, its elements to be repaired */
	public final boolean getRepairDamagedElements() {
		return repairDamagedElements;
	}
}
