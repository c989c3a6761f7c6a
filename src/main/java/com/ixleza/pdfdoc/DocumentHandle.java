package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.repair.RepairOptions;

/**
 * What a repair context asks of the document whose problems it reports, whatever its kind.
 */
interface DocumentHandle {
	/**
	 * Page count of the document the repair context reports on.
	 */
	int getPageCount();

	/** @return the options that the document was read with, or null */
	RepairOptions getRepairOptions();
}
