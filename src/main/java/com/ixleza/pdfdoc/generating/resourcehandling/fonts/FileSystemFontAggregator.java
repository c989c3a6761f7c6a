/*
 * Collects font information for the files found in a set of registered directories, without
 * loading the fonts themselves, by asking a TTFontInfoProvider about each file. The information is
 * cached by absolute file path, so a file is read only once while its entry stays cached. Every
 * call that adds or removes directories ends by rescanning all registered directories and
 * replacing the font list as a whole. makeOSDependentAggregator picks the starting directories
 * from the running operating system.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.fonts.FontAggregator;
import com.ixleza.fonts.FontInfo;
import com.ixleza.fonts.FontInfoProvider;
import com.ixleza.shared.OperatingSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps a cache of font information for the font files in the specified directories. The fonts are not loaded, instead a FontInfoProvider is used
 * to read their information.
 */
public class FileSystemFontAggregator implements FontAggregator {

    /**
     * Only directories that existed when they were added are listed here, each string once;
     * matching is by exact string, so two spellings of one path both count.
     */
    private ArrayList<String> directories = new ArrayList<String> ();

    /**
     * Replaced as a whole by refreshFonts rather than edited, so a list already returned by
     * fonts() keeps its old contents.
     */
    private ArrayList<FontInfo> fonts = new ArrayList<FontInfo> ();

    private FontInfoProvider fontInfoProvider;

    /**
     * Keys are the absolute paths of the font files; only files the provider could read have an
     * entry.
     */
    private HashMap<String, FontInfo> fontInfoCache = new HashMap<String, FontInfo> ();

    /**
     * Holds the directory paths and environment variable name used by the helper methods below; it
     * is filled once by the static block.
     */
    private static final String[] z;

    static {
        String[] ss = new String[12];
        String[] ss1 = ss;
        int i = 0;
        String s = "";
        int i1 = -1;
        l1: while (true) {
            int i2 = i1;
            char[] cs = s.toCharArray();
            int length = cs.length;
            int i3 = 0;
            int i4 = length;
            char[] cs1 = cs;
            int i5;
            if (length == 1) {
                i5 = 0;
            } else {
                i5 = 1;
            }
            while (true) {
                if (i5 == 0) {
                    char[] cs2 = cs1;
                    int i6 = i3;
                    while (true) {
                        char c1 = cs2[i6];
                        int i7;
                        switch (i3 % 5) {
                            case 0:
                                i7 = 110;
                                break;
                            case 1:
                                i7 = 123;
                                break;
                            case 2:
                                i7 = 110;
                                break;
                            case 3:
                                i7 = 57;
                                break;
                            default:
                                i7 = 68;
                                break;
                        }
                        cs2[i6] = (char) (c1 ^ i7);
                        i3++;
                        if ((i4 = i4) != 0) {
                            break;
                        }
                        cs2 = cs1;
                        i6 = i4;
                    }
                    i5 = 1;
                    continue;
                }
                if ((i4 = i4) <= i3) {
                    String s1 = new String(cs1).intern();
                    int i6 = i4;
                    switch (i2) {
                        case 0:
                            ss1[i] = s1;
                            ss1 = ss;
                            i = 2;
                            s = "";
                            i1 = 1;
                            continue l1;
                        case 1:
                            ss1[i] = s1;
                            ss1 = ss;
                            i = 3;
                            s = "";
                            i1 = 2;
                            continue l1;
                        case 2:
                            ss1[i] = s1;
                            ss1 = ss;
                            i = 4;
                            s = "";
                            i1 = 3;
                            continue l1;
                        case 3:
                            ss1[i] = s1;
                            ss1 = ss;
                            i = 5;
                            s = "";
                            i1 = 4;
                            continue l1;
                        case 4:
                            ss1[i] = s1;
                            ss1 = ss;
                            i = 6;
                            s = "";
                            i1 = 5;
                            continue l1;
                        case 5:
                            ss1[i] = s1;
                            ss1 = ss;
                            i = 7;
                            s = "";
                            i1 = 6;
                            continue l1;
                        case 6:
                            ss1[i] = s1;
                            ss1 = ss;
                            i = 8;
                            s = "";
                            i1 = 7;
                            continue l1;
                        case 7:
                            ss1[i] = s1;
                            ss1 = ss;
                            i = 9;
                            s = "";
                            i1 = 8;
                            continue l1;
                        case 8:
                            ss1[i] = s1;
                            ss1 = ss;
                            i = 10;
                            s = "";
                            i1 = 9;
                            continue l1;
                        case 9:
                            ss1[i] = s1;
                            ss1 = ss;
                            i = 11;
                            s = "";
                            i1 = 10;
                            continue l1;
                        case 10:
                            ss1[i] = s1;
                            z = ss;
                            break l1;
                        default:
                            ss1[i] = s1;
                            ss1 = ss;
                            i = 1;
                            s = "";
                            i1 = 0;
                            continue l1;
                    }
                }
                i5 = 0;
            }
        }
    }

    public static FileSystemFontAggregator makeOSDependentAggregator () {
        String[] directories = null;
        // Linux and Solaris share one directory list; any operating system not named here leaves
        // directories null.
        switch (OperatingSystem.getOS ()) {
        case Windows:
            directories = windowsFontDirectories ();
            break;
        case Linux:
            directories = unixFontDirectories ();
            break;
        case MacOS:
            directories = macFontDirectories ();
            break;
        case Solaris:
            directories = unixFontDirectories ();
            break;
        default:
            break;
        }
        // Returns null instead of an empty aggregator when the operating system is not one of the
        // listed ones.
        if (directories != null)
            return new FileSystemFontAggregator (directories);
        else
            return null;

    }

    private static String[] windowsFontDirectories () {
        // If the environment variable z[10] is not set, getenv returns null and the text "null" is
        // joined to the suffix; that path then fails the existence check in addDirectories and is
        // dropped.
        String winFontDir = System.getenv (z[10]) + z[11];
        return new String[] { winFontDir };
    }

    private static String[] unixFontDirectories () {
        // Six fixed root directories; each one and each of its direct subdirectories becomes a
        // separate entry, one level deep only.
        File[] rootFontDirs = new File[] { new File (z[7]), new File (z[9]), new File (z[5]), new File (z[6]),
                new File (z[4]), new File (z[8]) };
        ArrayList<String> fontDirs = new ArrayList<String> ();
        for (File rootFontDir : rootFontDirs) {
            File[] subDirs = rootFontDir.listFiles ();
            // A root is added even if it does not exist, because addDirectories later drops any
            // path that is not an existing directory.
            fontDirs.add (rootFontDir.getAbsolutePath ());
            // missing directories have no listing
            if (subDirs == null)
                continue;
            for (File subdir : subDirs) {
                if (subdir.isDirectory ())
                    fontDirs.add (subdir.getAbsolutePath ());
            }
        }
        String[] dirArray = new String[fontDirs.size ()];
        fontDirs.toArray (dirArray);
        return dirArray;
    }

    private static String[] macFontDirectories () {
        // Four fixed directories, with no scan for subdirectories.
        return new String[] { z[0], z[3], z[2],
                z[1] };
    }

    public FileSystemFontAggregator (String ... directories) {
        // The provider has to be set before addDirectories, because that call already scans the
        // directories and asks the provider about each file.
        fontInfoProvider = new TTFontInfoProvider ();
        addDirectories (directories);
    }

    public void addDirectories (String ... directories) {
        for (String directory : directories) {
            // Null, already registered and nonexistent directories are skipped, so an empty or
            // fully rejected argument list adds nothing.
            if (directory != null && !this.directories.contains (directory) &&
                    isExistingDirectory (directory)) {
                this.directories.add (directory);
            }
        }
        // Runs even if nothing was added, rescanning every registered directory.
        refreshFonts ();
    }

    public void removeDirectory (String directory) {
        // The directory string must equal the registered one exactly; a different spelling leaves
        // the directory registered.
        directories.remove (directory);
        // Removes the cache entries for files in that directory, so a directory added again later
        // has its files read again.
        removeFontsInDirectory (directory);
        refreshFonts ();
    }

    public Iterable<String> directories () {
        return directories;
    }

    public Iterable<FontInfo> fonts () {
        return fonts;
    }

    public FontInfoProvider getFontInfoProvider () {
        return fontInfoProvider;
    }

    private void removeFontsInDirectory (String directory) {
        Iterator<String> fontPaths = fontInfoCache.keySet ().iterator ();
        while (fontPaths.hasNext ()) {
            String fontPath = fontPaths.next ();
            // Matching compares the absolute parent path of each cached file with the given
            // string, so only cache entries whose parent path equals that string exactly are
            // removed.
            if (isFontInDirectory (directory, fontPath))
                fontPaths.remove ();
        }
    }

    private static boolean isFontInDirectory (String directoryPath, String fontPath) {
        File fontFile = new File (fontPath);
        String fontDirectory = fontFile.getParentFile ().getAbsolutePath ();
        return fontDirectory.equals (directoryPath);
    }

    private void refreshFonts () {
        ArrayList<FontInfo> fontList = new ArrayList<FontInfo> ();
        List<FontInfo> dirFonts;
        for (String dir : directories) {
            // A directory deleted after it was registered is skipped but stays in the directory
            // list.
            if (!isExistingDirectory (dir))
                continue;
            dirFonts = scanDirectory (dir);
            if (dirFonts != null) {
                for (FontInfo dirFont : dirFonts) {
                    // A font found in two directories is listed once, judged by FontInfo.equals;
                    // the first directory scanned supplies it.
                    if (!fontList.contains (dirFont))
                        fontList.add (dirFont);
                }
            }
        }
        // The new list replaces the old one only after every directory has been scanned.
        fonts = fontList;
    }

    private List<FontInfo> scanDirectory (String directory) {
        File dirFile = new File (directory);
        ArrayList<FontInfo> dirFonts = new ArrayList<FontInfo> ();
        File[] files = dirFile.listFiles ();
        // a folder that cannot be read gives no listing
        if (files == null)
            return null;
        for (File file : files) {
            // Subdirectories are not entered; only files directly inside the directory are read.
            if (file.isFile ()) {
                String filePath = file.getAbsolutePath ();
                FontInfo fontInfo = fontInfoCache.get (filePath);
                if (fontInfo == null)
                    fontInfo = fontInfoProvider.getInfo (filePath);
                if (fontInfo != null) {
                    dirFonts.add (fontInfo);
                    // Files without font information are never cached, so the provider is asked
                    // about them again on every rescan.
                    if (!fontInfoCache.containsKey (filePath))
                        fontInfoCache.put (filePath, fontInfo);
                }
            }
        }
        return dirFonts;
    }

    private boolean isExistingDirectory (String directoryName) {
        File directory = new File (directoryName);
        // A path that exists but is a plain file returns false.
        return directory.exists () && directory.isDirectory ();
    }

}
