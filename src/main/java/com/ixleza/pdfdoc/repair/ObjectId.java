package com.ixleza.pdfdoc.repair;

/**
 * The number and generation of an object of a file.
 */
public final class ObjectId {
	/**
	 * There is no equals or hashCode, so two ids with equal numbers are still different keys in
	 * maps and lists.
	 */
	private final int id;
	private final int generation;

	public ObjectId(int id, int generation) {
		this.id = id;
		this.generation = generation;
	}
}
