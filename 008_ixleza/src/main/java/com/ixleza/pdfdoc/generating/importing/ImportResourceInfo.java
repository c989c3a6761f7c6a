package com.ixleza.pdfdoc.generating.importing;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The resource names that imported content (a page or form read from a file) already uses in its
 * resource dictionary, by resource class.
 */
public class ImportResourceInfo {
    private final EnumMap<PdfResourceClass, Set<String>> usedNames =
            new EnumMap<PdfResourceClass, Set<String>>(PdfResourceClass.class);

    public Set<String> getUsedNames(PdfResourceClass resourceClass) {
        Set<String> names = usedNames.get(resourceClass);
        if (names == null) {
            names = new HashSet<String>();
            usedNames.put(resourceClass, names);
        }
        return names;
    }
}
