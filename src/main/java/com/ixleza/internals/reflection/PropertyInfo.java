package com.ixleza.internals.reflection;

import com.ixleza.products.AtalaInternal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A writable property of a class: its public one-argument setter, "set" and the property's name.
 */
@AtalaInternal
public final class PropertyInfo {
    private final Method setter;

    private PropertyInfo(Method setter) {
        this.setter = setter;
    }

    /**
     * @return the property of that name (its first letter in either case), or null when the class has no
     *         setter for it
     */
    public static PropertyInfo fromName(Class<?> type, String name) {
        // An empty name has no first letter to capitalize, so it finds no property instead of
        // throwing.
        if (name.isEmpty()) {
            return null;
        }
        String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        // getMethods gives only public methods, inherited ones included, in no fixed order. Among
        // overloads, the first one-argument match is taken, whatever its parameter type.
        for (Method method : type.getMethods()) {
            if (method.getName().equals(setterName) && method.getParameterCount() == 1) {
                return new PropertyInfo(method);
            }
        }
        return null;
    }

    /**
     * Sets the property of the object to the value.
     */
    public void setValue(Object obj, Object value) {
        try {
            setter.invoke(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot set " + setter.getName() + ": " + e.getMessage(), e);
        } catch (InvocationTargetException e) {
            // The setter's own exception becomes the cause, not the reflection wrapper around it.
            throw new IllegalStateException("Cannot set " + setter.getName() + ": " + e.getCause(), e.getCause());
        }
    }
}
