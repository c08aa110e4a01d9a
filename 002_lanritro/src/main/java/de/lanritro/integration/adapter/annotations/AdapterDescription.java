/*
 * Adapter metadata that can be read at runtime, naming its configuration bean class; no element
 * has a default, so every one must be given.
 */
package de.lanritro.integration.adapter.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AdapterDescription {
	String displayName();

	String description();

	String category();

	String version();

	Class<?> configurationBeanClass();
}
