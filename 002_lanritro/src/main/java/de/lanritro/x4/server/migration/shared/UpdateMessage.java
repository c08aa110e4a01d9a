/*
 * Retained at runtime on types, so a step's text can be read reflectively from its class.
 */
package de.lanritro.x4.server.migration.shared;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Message logged before the step runs.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UpdateMessage {
    /**
     * Required, because it has no default.
     */
    String value();
}
