package com.ixleza.internals.reflection;

import com.ixleza.products.AtalaInternal;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A property of a class, found by name: its public getter and, if there is one, its setter.
 */
@AtalaInternal
public final class TypeInfo {
	private final String name;
	private final Method getter;
	private final Method setter;

	private TypeInfo(String name, Method getter, Method setter) {
		this.name = name;
		this.getter = getter;
		this.setter = setter;
	}

	/**
	 * @return the property {@code name} of the class (its getter is get + name), or null when there is none
	 */
	public static TypeInfo fromName(Class<?> type, String name) {
		Method getter;
		try {
			// The name is used as given, so it must start with a capital letter: "Type" finds
			// getType.
			getter = type.getMethod("get" + name);
		} catch (NoSuchMethodException e) {
			return null;
		}
		// A static getter is no property of an object.
		if (Modifier.isStatic(getter.getModifiers()))
			return null;
		Method setter = null;
		for (Method m : type.getMethods()) {
			if (m.getName().equals("set" + name) && m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())) {
				// Among overloaded setters, the last one that accepts the getter's type wins. If
				// none accepts it, the first one found is kept, and getMethods has no fixed order.
				if (setter == null || m.getParameterTypes()[0].isAssignableFrom(getter.getReturnType()))
					setter = m;
			}
		}
		return new TypeInfo(name, getter, setter);
	}

	/**
	 * @return the properties of the class whose getters carry the annotation: the Type and Subtype ones
	 *         first, then the others by name
	 */
	public static List<TypeInfo> annotatedProperties(Class<?> type, Class<? extends Annotation> annotation) {
		List<TypeInfo> list = new ArrayList<TypeInfo>();
		for (Method m : type.getMethods()) {
			if (m.getName().startsWith("get") && m.getParameterCount() == 0 && m.isAnnotationPresent(annotation)
					&& !Modifier.isStatic(m.getModifiers()))
				list.add(fromName(type, m.getName().substring(3)));
		}
		// Type sorts first, Subtype second and the rest by name, for example Type, Subtype, Color,
		// Width.
		list.sort(Comparator.comparing((TypeInfo t) -> rank(t.name)).thenComparing(t -> t.name));
		return list;
	}

	private static int rank(String name) {
		return name.equals("Type") ? 0 : name.equals("Subtype") ? 1 : 2;
	}

	public String getName() {
		return name;
	}

	/** @return the type of the property's value */
	public Class<?> getType() {
		return getter.getReturnType();
	}

	public <A extends Annotation> A getAnnotation(Class<A> annotation) {
		return getter.getAnnotation(annotation);
	}

	public Object getValue(Object target) {
		try {
			return getter.invoke(target);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			throw rethrow(e);
		}
	}

	/**
	 * Sets the property when the value fits its setter's parameter (boxed numbers and booleans fit the
	 * primitive types).
	 *
	 * @return whether it was set
	 */
	public boolean setValue(Object target, Object value) {
		if (setter == null)
			return false;
		Class<?> parameterType = setter.getParameterTypes()[0];
		Object converted = convert(value, parameterType);
		// Null is passed on only to a parameter that is not primitive. A value that cannot be
		// converted, or null for a primitive, leaves the property unset and returns false.
		if (converted == null && (value != null || parameterType.isPrimitive()))
			return false;
		try {
			setter.invoke(target, converted);
			return true;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			throw rethrow(e);
		}
	}

	private static Object convert(Object value, Class<?> type) {
		if (value == null)
			return null;
		if (type.isInstance(value))
			return value;
		if (value instanceof Number) {
			Number n = (Number) value;
			// Numbers are converted to the parameter's type; 2.7 to an int gives 2, since intValue
			// truncates.
			if (type == int.class || type == Integer.class)
				return n.intValue();
			if (type == double.class || type == Double.class)
				return n.doubleValue();
			if (type == float.class || type == Float.class)
				return n.floatValue();
			if (type == long.class || type == Long.class)
				return n.longValue();
		}
		// A Boolean already fits a Boolean parameter by the isInstance check; this covers the
		// primitive boolean.
		if (value instanceof Boolean && type == boolean.class)
			return value;
		return null;
	}

	/**
	 * An unchecked cause is returned as it is, and an Error is thrown here. A checked cause is
	 * wrapped, and callers throw what is returned.
	 */
	private static RuntimeException rethrow(InvocationTargetException e) {
		Throwable t = e.getCause();
		if (t instanceof RuntimeException)
			return (RuntimeException) t;
		if (t instanceof Error)
			throw (Error) t;
		return new IllegalStateException(t);
	}
}
