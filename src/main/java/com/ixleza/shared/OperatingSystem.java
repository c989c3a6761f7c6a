/*
 * Classifies the running operating system by matching lowercase prefixes of the JVM's os.name
 * property in a fixed order, falling back to Other for any name that matches none.
 */
package com.ixleza.shared;

import java.util.Locale;

/**
 * The operating system this program runs on, as the JVM names it.
 */
public enum OperatingSystem {
    Windows, Linux, MacOS, Solaris, Other;

    public static OperatingSystem getOS() {
        // Locale.ROOT keeps the lowercasing independent of the default locale, such as the Turkish
        // dotless i.
        String name = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        if (name.startsWith("windows")) {
            return Windows;
        }
        if (name.startsWith("linux")) {
            return Linux;
        }
        if (name.startsWith("mac")) {
            return MacOS;
        }
        if (name.startsWith("sunos") || name.startsWith("solaris")) {
            return Solaris;
        }
        return Other;
    }
}
