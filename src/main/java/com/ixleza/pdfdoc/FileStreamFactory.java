/*
 * Creates numbered output files inside one directory. The constructor creates the directory if it
 * does not exist. Each call to makeStream builds a file name from the index and opens a file image
 * output stream on it.
 */
package com.ixleza.pdfdoc;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

class FileStreamFactory {

	private String nameFormat;
	private File directory;
	private boolean overwrite;
	private static final String [] STRINGS;

	// Decodes the obfuscated message texts.
	static {
		String [] strings = { "", "", "" };
		for (int n = 0; n < strings.length; n++) {
			char[] chars = strings[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 123;
						break;
					case 1:
						key = 110;
						break;
					case 2:
						key = 117;
						break;
					case 3:
						key = 31;
						break;
					default:
						key = 75;
						break;
				}
				chars[i] = (char)(chars[i] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
		STRINGS = strings;
	}

	/**
	 * Missing parent directories are created as well. Nothing is checked if the directory already
	 * exists.
	 */
	public FileStreamFactory(String directoryName, String nameFormat, boolean overwrite) throws IOException {
		this.nameFormat = nameFormat;
		this.overwrite = overwrite;
		this.directory = new File(directoryName);
		if (!this.directory.exists()) {
			this.directory.mkdirs();
		}
	}

	public ImageOutputStream makeStream(ImageInputStream imageInputStream, int index) throws IOException {
		// The name format takes the index as its only argument, so a format of "page%d.pdf" with
		// index 3 gives "page3.pdf".
		String filename = String.format(this.nameFormat, index);
		// The formatted name is appended directly to the directory path, with no separator added.
		File file = new File(this.directory.getPath() + "" + filename);
		// With overwrite off, an existing file stops the call with a PdfException that names the
		// absolute path and the index.
		if (!this.overwrite && file.exists()) {
			throw new PdfException(STRINGS[2] + file.getAbsolutePath() + STRINGS[0] + index + STRINGS[1]);
		}
		return new FileImageOutputStream(file);
	}
}
