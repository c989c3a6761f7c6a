package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Finds the Java name of a public method named in another case convention (GetName for getName).
 */
@AtalaInternal
public final class MethodNameMapper {
    private MethodNameMapper() {
    }

    /**
     * @return the name of the type's public method whose name equals the given one but for case and whose
     *         parameters are of the given types; the given name when it has none
     */
    public static String mapMethodName(String name, Class<?> type, Class<?>[] parameterTypes) {
        // getMethods covers inherited public methods too. When several names differ only in case,
        // whichever comes first wins.
        for (Method method : type.getMethods()) {
            // Parameter types must match exactly. A subtype or a boxed type is no match.
            if (method.getName().equalsIgnoreCase(name) && Arrays.equals(method.getParameterTypes(), parameterTypes)) {
                return method.getName();
            }
        }
        return name;
    }
}
