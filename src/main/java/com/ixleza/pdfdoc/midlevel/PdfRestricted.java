package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the getter of a dictionary entry that restricted documents (PDF/A) limit: with flags 0 the entry may
 * only have the values of the class's static restricted + name method; the flags say how else it is limited.
 */
@AtalaInternal
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PdfRestricted {
	/**
	 * 0 limits the entry to the listed values alone.
	 */
	int flags() default 0;
}
