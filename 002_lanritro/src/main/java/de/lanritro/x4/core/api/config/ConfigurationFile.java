package de.lanritro.x4.core.api.config;

import de.lanritro.x4.core.api.CloningStrategy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation marks a class as configuration file.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConfigurationFile {
    /**
     * The {@code configurationFileEnding} specifies the file ending for a specific configuration file type.
     *
     * @return The file ending
     * @see ConfigurationFile#emptyDefaultForProjectTypes()
     */
    String configurationFileEnding();

    /**
     * Optional defaults for the annotated configuration file.
     *
     * @return The defaults or an empty array
     * @see ConfigurationFile#configurationFileEnding()
     */
    String[] emptyDefaultForProjectTypes() default {};


    /**
     * Has no default, so every annotated class must name a cloning strategy. Only
     * emptyDefaultForProjectTypes may be omitted, and it then yields an empty array.
     */
    CloningStrategy cloningStrategy();
}
