/*
 * Describes one adapter parameter and can be read at runtime; dataType, description and optional
 * must be given, while displayName and defaultValue default to empty.
 */
package de.lanritro.integration.adapter.annotations;

import de.lanritro.integration.adapter.core.AdapterParameterDataType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AdapterParameter {
	AdapterParameterDataType dataType();

	String displayName() default "";

	String description();

	String defaultValue() default "";

	boolean optional();
}
