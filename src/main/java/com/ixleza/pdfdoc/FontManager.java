/*
 * Maps TrueType font names to file paths by scanning a list of directories. Callers add or remove
 * directories and then call rebuildFontList. That call clears the map and reads the name of every
 * file that passes the filter in each directory. All access to the map, and to the list inside the
 * add, remove and rebuild methods, goes through one lock object. The static factories set up fixed
 * directory lists for Windows and Linux and scan them.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeFontParser;
import com.ixleza.products.AtalaInternal;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class FontManager {

	Object lock = new Object();
	private HashMap<String, String> fontPathByName = new HashMap<String, String>();
	private ArrayList<String> directories = new ArrayList<String>();
	private static final String [] STRINGS;

	// Decodes the obfuscated texts.
	static {
		String [] strings = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		for (int n = 0; n < strings.length; n++) {
			char[] chars = strings[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 76;
						break;
					case 1:
						key = 43;
						break;
					case 2:
						key = 113;
						break;
					case 3:
						key = 33;
						break;
					default:
						key = 70;
						break;
				}
				chars[i] = (char)(chars[i] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
		STRINGS = strings;
	}

	public FontManager() {
	}

	/**
	 * A null array is rejected. When rebuild is false, nothing is scanned until rebuildFontList is
	 * called.
	 */
	public FontManager(boolean rebuild, String ... directoryNames) {
		if (directoryNames == null) {
			throw new IllegalArgumentException(STRINGS[0]);
		}
		for (String directoryName : directoryNames) {
			this.addDirectory(directoryName);
		}
		if (rebuild) {
			this.rebuildFontList();
		}
	}

	public void addDirectory(String directoryName) {
		synchronized (this.lock) {
			if (!this.directories.contains(directoryName)) {
				this.directories.add(directoryName);
			}
		}
	}

	public void removeDirectory(String directoryName) {
		synchronized (this.lock) {
			if (this.directories.contains(directoryName)) {
				this.directories.remove(directoryName);
			}
		}
	}

	/**
	 * Returns only the names added by this scan. A name that also turns up in a later file is
	 * skipped, so directories added earlier take precedence.
	 */
	public List<String> rebuildFontList() {
		ArrayList<String> fontList = new ArrayList<String>();
		synchronized (this.lock) {
			this.fontPathByName.clear();
			for (String directory : this.directories) {
				this.scanDirectory(directory, fontList);
			}
		}
		return fontList;
	}

	private void scanDirectory(String directory, List<String> list) {
		// listFiles returns null when the path is not a readable directory, and such a directory
		// is simply skipped.
		File[] directoryFiles = new File(directory).listFiles(new FileNameSuffixFilter(this));
		if (directoryFiles == null) {
			return;
		}
		for (File file : directoryFiles) {
			try {
				ImageInputStream imageInputStream = new FileImageInputStream(file);
				String name = this.registerFont(file.getAbsolutePath(), imageInputStream);
				if (name != null) {
					list.add(name);
				}
				// The stream is closed only if registerFont returns normally.
				imageInputStream.close();
			}
			catch (IOException ex) {
				// Files that cannot be read are skipped.
			}
		}
	}

	/**
	 * The first path registered under a name is kept. A duplicate returns null, so it stays out of
	 * the rebuilt list.
	 */
	private String registerFont(String fileName, ImageInputStream imageInputStream) {
		String fontName = this.readFontName(imageInputStream);
		if (fontName == null) {
			return null;
		}
		if (this.fontPathByName.containsKey(fontName)) {
			return null;
		}
		this.fontPathByName.put(fontName, fileName);
		return fontName;
	}

	/**
	 * Returns null for any file that fails to parse, lacks the required table or has no family
	 * name. The full name is preferred when present. Otherwise family "Foo" with subfamily "Bold"
	 * gives "Foo Bold". The family alone is returned when there is no subfamily or when the
	 * subfamily equals STRINGS[1].
	 */
	private String readFontName(ImageInputStream imageInputStream) {
		try {
			TrueTypeFontParser trueTypeFontParser = new TrueTypeFontParser();
			if (!trueTypeFontParser.parse(imageInputStream)) {
				return null;
			}
			if (!trueTypeFontParser.containsTableDirectory(STRINGS[2])) {
				return null;
			}
			if (trueTypeFontParser.getFontFullName() != null) {
				return trueTypeFontParser.getFontFullName().value;
			}
			if (trueTypeFontParser.getFontFamily() == null) {
				return null;
			}
			if (trueTypeFontParser.getFontSubfamily() == null || trueTypeFontParser.getFontSubfamily().value.equals(STRINGS[1])) {
				return trueTypeFontParser.getFontFamily().value;
			}
			return trueTypeFontParser.getFontFamily().value + " " + trueTypeFontParser.getFontSubfamily().value;
		}
		catch (IOException ex) {
			return null;
		}
	}

	/**
	 * Returns the internal list itself, not a copy, and reads it without taking the lock.
	 */
	public Iterable<String> getDirectories() {
		return this.directories;
	}

	/**
	 * Both this method and getFontPaths copy the map under the lock, so later rebuilds do not
	 * change a list already returned.
	 */
	public Iterable<String> getFontNames() {
		synchronized (this.lock) {
			return new ArrayList<String>(this.fontPathByName.keySet());
		}
	}

	public Iterable<String> getFontPaths() {
		synchronized (this.lock) {
			return new ArrayList<String>(this.fontPathByName.values());
		}
	}

	public String getFontPath(String fontName) {
		synchronized (this.lock) {
			return this.fontPathByName.get(fontName);
		}
	}

	public static FontManager getWindowsFontManager(String fontSubDir) {
		String baseWindir;
		if (fontSubDir == null) {
			fontSubDir = STRINGS[3];
		}
		// The base directory comes from one environment variable. If that is unset, it is built
		// from a second variable, or from a default drive, followed by a fixed path. The font
		// subdirectory is appended directly.
		if ((baseWindir = System.getenv(STRINGS[4])) == null) {
			String systemDrive = System.getenv(STRINGS[7]);
			if (systemDrive == null) {
				systemDrive = STRINGS[5];
			}
			baseWindir = systemDrive + STRINGS[6];
		}
		String windowsFontPath = baseWindir + "" + fontSubDir;
		return new FontManager(true, windowsFontPath);
	}

	public static FontManager getWindowsFontManager() {
		return FontManager.getWindowsFontManager(null);
	}

	public static FontManager getLinuxFontManager() {
		return new FontManager(true, STRINGS[9], STRINGS[8]);
	}

	public static FontManager getLinuxFontManager(boolean addStandardFonts, String ... extraFontCategories) {
		// Directories are only collected here. The single rebuild at the end scans the standard
		// directories and each extra category directory once.
		FontManager result = !addStandardFonts ? new FontManager() : new FontManager(false, STRINGS[13], STRINGS[12]);
		for (String extraFontCategory : extraFontCategories) {
			result.addDirectory(STRINGS[10] + extraFontCategory + STRINGS[11]);
		}
		result.rebuildFontList();
		return result;
	}
}
