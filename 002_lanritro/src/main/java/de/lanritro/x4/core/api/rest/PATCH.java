package de.lanritro.x4.core.api.rest;

import jakarta.ws.rs.HttpMethod;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Request method designator for the HTTP method PATCH, given to the {@link HttpMethod} annotation as
 * value.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@HttpMethod("PATCH")
@Documented
public @interface PATCH {
}
