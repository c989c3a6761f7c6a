package com.ixleza.pdfdoc.repair;

import com.ixleza.pdfdoc.midlevel.PdfContentParser;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfObject;
import com.ixleza.pdfdoc.midlevel.PdfProcSet;

/**
 * The parser of a damaged file: it reads through a {@link RepairScanner}, and the {@link StreamRepairer}'s
 * procedures (which re-measure stream data) replace the syntax's.
 */
public class RepairParser extends PdfContentParser {
	public RepairParser(PdfDocument doc, RepairScanner scanner, final StreamRepairer repairer) {
		super(doc, scanner);
		// The procs are replaced before any parsing, so every procedure name goes through the
		// repairer, whose own handlers win over the environment's.
		setProcs(new PdfProcSet() {
			@Override
			public PdfObject get(String name) {
				return repairer.get(name);
			}
		});
	}
}
