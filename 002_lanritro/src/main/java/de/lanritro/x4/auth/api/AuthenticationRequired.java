/*
 * JAX-RS name-binding annotation: filters or interceptors carrying it apply only to resource
 * classes or methods that also carry it.
 */
package de.lanritro.x4.auth.api;

import jakarta.ws.rs.NameBinding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@NameBinding
@Target({ ElementType.TYPE, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface AuthenticationRequired {
}
