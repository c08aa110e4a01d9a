/*
 * Icon strings for an adapter that can be read at runtime; icon16 is required, and the other three
 * default to an empty string.
 */
package de.lanritro.integration.adapter.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AdapterIcon {
	String icon16();

	String icon24() default "";

	String icon32() default "";

	String icon48() default "";
}
