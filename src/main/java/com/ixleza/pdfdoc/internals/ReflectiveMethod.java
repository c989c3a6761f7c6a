/*
 * Looks up a public method on the target's runtime class once, at construction, and later calls it
 * on that same target, turning lookup and access failures into PdfException.
 */
package com.ixleza.pdfdoc.internals;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A public method of an object, found by its name and parameter types, to be called later.
 */
@AtalaInternal
public class ReflectiveMethod {
	private final Object target;
	private final Method method;

	public ReflectiveMethod(Object target, String name, Class<?>... parameterTypes) {
		this.target = target;
		try {
			// getMethod finds public methods, inherited ones too, whose parameter types match
			// exactly.
			method = target.getClass().getMethod(name, parameterTypes);
		} catch (NoSuchMethodException e) {
			throw new PdfException("No method " + name + " in " + target.getClass().getName(), e);
		}
	}

	public Object invoke(Object... args) {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			// Unchecked exceptions thrown by the called method pass through unchanged; only
			// checked ones are wrapped.
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			throw new PdfException(method.getName() + " failed: " + cause, cause);
		} catch (IllegalAccessException e) {
			throw new PdfException(method.getName() + " is not accessible", e);
		}
	}
}
