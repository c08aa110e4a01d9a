package de.lanritro.integration.adapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an adapter that belongs to the server itself.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface SystemAdapter {
}
