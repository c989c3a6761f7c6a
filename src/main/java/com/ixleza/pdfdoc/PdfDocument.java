package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

/**
 * A PDF document read from a file, with the passwords and the repair options it is read with.
 */
@AtalaInternal
public class PdfDocument {
	private final String userPassword;
	private final String ownerPassword;
	private final RepairOptions repairOptions;
	private final com.ixleza.pdfdoc.midlevel.PdfDocument document;

	/**
	 * Reads the file; with repair options, its problems are told to the options, which decide what is
	 * repaired.
	 *
	 * @throws PdfException when the file cannot be read (and is not repaired)
	 */
	public PdfDocument(ImageInputStream stream, String userPassword, String ownerPassword, RepairOptions repairOptions)
			throws IOException {
		this.userPassword = userPassword;
		this.ownerPassword = ownerPassword;
		this.repairOptions = repairOptions;
		// The stream goes in through an AtomicReference that the callee can set; this object keeps
		// no reference to the stream itself.
		document = com.ixleza.pdfdoc.midlevel.PdfDocument.createMLPdfDocument(userPassword, ownerPassword,
				repairOptions, new AtomicReference<ImageInputStream>(stream));
	}

	public final String getUserPassword() {
		return userPassword;
	}

	public final String getOwnerPassword() {
		return ownerPassword;
	}

	public final RepairOptions getRepairOptions() {
		return repairOptions;
	}

	/**
	 * Counts the catalog's page list on every call; nothing is cached.
	 */
	public final int getPageCount() {
		return document.getCatalog().getPages().getPageList().size();
	}
}
