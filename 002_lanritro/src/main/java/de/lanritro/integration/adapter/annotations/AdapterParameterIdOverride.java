/*
 * Annotation readable at runtime that carries one required string in value.
 */
package de.lanritro.integration.adapter.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AdapterParameterIdOverride {
	String value();
}
