package com.ixleza.pdfdoc.repair;

import com.ixleza.pdfdoc.midlevel.PdfLexer;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The lexer of a damaged file: it also moves by a distance and over the rest of a line (to find where a
 * stream's data begins).
 */
public class RepairScanner extends PdfLexer {
	public RepairScanner(ImageInputStream stream) {
		super(stream);
	}

	public final void seekRelative(long distance) throws IOException {
		// Relative to the underlying stream's position: at 120, a distance of -1 moves to 119.
		seekTo(getStream().getStreamPosition() + distance);
	}

	/**
	 * Reads through the next end of line (LF, CR LF or CR).
	 *
	 * @return the position after it (the end of the stream when there is none)
	 */
	public final long scanThroughNextNewline() throws IOException {
		ImageInputStream stream = getStream();
		int c;
		while ((c = stream.read()) >= 0 && c != '\n' && c != '\r')
			;
		// When a CR is not followed by LF, the byte after it is stepped back so that it is read
		// again. For "ab\r\nxy" read from 0 this returns 4; for "ab\rxy" it returns 3.
		if (c == '\r' && stream.read() != '\n')
			seekRelative(-1);
		return stream.getStreamPosition();
	}
}
