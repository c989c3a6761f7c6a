package com.ixleza.pdfdoc.repair;

import java.util.ArrayList;
import java.util.List;

/**
 * The options for problems of the file's structure, and the pages that a scan of a damaged file found.
 */
public class StructureRepairOptions {
	/**
	 * Every structure option defaults to true.
	 */
	private boolean restoreOrphanedPages = true;
	private boolean rebuildCrossReferenceTable = true;
	private boolean correctInvalidDataStreamLengths = true;
	private boolean repairNameTrees = true;
	private boolean allowPartialNameTrees = true;
	private final List<ObjectId> pagesFound = new ArrayList<ObjectId>();

	public final boolean getRestoreOrphanedPages() {
		return restoreOrphanedPages;
	}

	public final boolean getRebuildCrossReferenceTable() {
		return rebuildCrossReferenceTable;
	}

	public final boolean getCorrectInvalidDataStreamLengths() {
		return correctInvalidDataStreamLengths;
	}

	public final boolean getRepairNameTrees() {
		return repairNameTrees;
	}

	public final boolean getAllowPartialNameTrees() {
		return allowPartialNameTrees;
	}

	/** @return the page objects found while the file was scanned */
	public final List<ObjectId> getPagesFound() {
		// This is the live list: adding to it changes these options, and duplicates are kept.
		return pagesFound;
	}
}
