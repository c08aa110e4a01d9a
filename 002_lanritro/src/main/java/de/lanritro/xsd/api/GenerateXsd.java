package de.lanritro.xsd.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * References an XSD Skeleton which can be used for code completion.
 *
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
@Repeatable(GenerateXsds.class)
public @interface GenerateXsd {
    
    /**
     * FileNames of all XSLTs which will be merged into the XSD Skeleton.
     */
    public String[] xslt() default {};
    
    
    /**
     * Name of the XSD Skeleton.
     */
    public String name();

}
