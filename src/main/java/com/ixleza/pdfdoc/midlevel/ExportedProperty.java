package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the getter of a dictionary entry of a {@link CryptFilterDictionary}: the entry's key is the getter's
 * name without "get". The flags are those of {@link PdfContext}.
 */
@AtalaInternal
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ExportedProperty {
	/**
	 * Bits from the PdfContext constants combined with |, as in NAME | OPTIONAL; the default 0
	 * sets none of them.
	 */
	int flags() default 0;

	/** The PDF version that introduced the entry. */
	double version() default 1.0;

	/** The element type of an EnumSet entry. */
	Class<?> elementClass() default Object.class;
}
