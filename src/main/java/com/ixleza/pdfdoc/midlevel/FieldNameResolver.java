package com.ixleza.pdfdoc.midlevel;

import java.lang.reflect.Field;

import com.ixleza.products.AtalaInternal;

/**
 * Finds the Java name of a record's public field from the name a reader asks for: the field of that name,
 * or else the one whose name differs only in case.
 */
@AtalaInternal
public final class FieldNameResolver {

    private FieldNameResolver() {
    }

    /**
     * Only public fields, inherited ones included. An exact match wins over a case-insensitive
     * one. With several case variants, the first in getFields order is returned, and that order is
     * unspecified. With no match, or a null name, the name comes back unchanged.
     */
    public static String resolveFieldName(Class<?> type, String fieldName) {
        for (Field field : type.getFields()) {
            if (field.getName().equals(fieldName)) {
                return fieldName;
            }
        }
        for (Field field : type.getFields()) {
            if (field.getName().equalsIgnoreCase(fieldName)) {
                return field.getName();
            }
        }
        return fieldName;
    }
}
