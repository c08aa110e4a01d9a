package de.lanritro.x4.core.api.config;

import de.lanritro.x4.core.api.CloningStrategy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * SystemConfigurationFile
 * This annotation marks a class as
 * system configuration file.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SystemConfigurationFile {
    /**
     * A convenience name for the file, which corresponds to the file name
     * without its extension.
     *
     * e.g. jbpmConfig for the file jbpmConfig.xml
     *
     * @return The file name.
     */
    String fileName();

    /**
     * A description of this file which describes its meaning,
     * restricted uses etc. Defaults to the empty String ("").
     *
     * @return The description of this file.
     */
    String description() default "";

    /**
     * Mediatype for the specified file.
     * Into this attribute belongs a mime compliant string specifies this configuration file type.
     */
    String mediaType() default "application/xml";

    /**
     * The cloning behavior for this Property File
     *
     * @return A {@link de.lanritro.x4.core.api.CloningStrategy} value
     */
    CloningStrategy cloningStrategy();

    /**
     * The reader which is responsible for creating an object instance from an
     * input stream.
     *
     * @return The responsible reader for this configuration file.
     */
    Class<? extends SystemConfigurationReader> reader() default XMLSystemConfigurationReader.class;
}
