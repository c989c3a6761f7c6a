package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Finds the Java name of a public method from the name a caller asks for.
 */
@AtalaInternal
public final class ReflectionHelper {

    private ReflectionHelper() {
    }

    /**
     * @return the name of the public method with those parameter types: the name asked for, or else the one
     *         that differs from it only in case; the name asked for when there is neither
     */
    public static String resolveMethodName(String methodName, Class<?> type, Class<?>[] parameterTypes) {
        String found = null;
        for (Method method : type.getMethods()) {
            // Parameter types must be equal, so a method declared with a supertype or a wrapper
            // type does not match.
            if (!Arrays.equals(method.getParameterTypes(), parameterTypes)) {
                continue;
            }
            if (method.getName().equals(methodName)) {
                return methodName;
            }
            if (found == null && method.getName().equalsIgnoreCase(methodName)) {
                found = method.getName();
            }
        }
        return found != null ? found : methodName;
    }
}
