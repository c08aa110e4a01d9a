/*
 * Holds repeated GenerateXsd annotations on one type; kept in class files but not readable by
 * reflection at run time.
 */
package de.lanritro.xsd.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Container for repeated {@link GenerateXsd} annotations.
 *
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface GenerateXsds {

    public GenerateXsd[] value();
}
