/*
 * JAX-RS name-binding annotation: filters or interceptors that carry it apply only to resources
 * and methods that are also annotated with it.
 */
package de.lanritro.x4.auth.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import jakarta.ws.rs.NameBinding;

@NameBinding
@Target({ ElementType.TYPE, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface AuthenticationRequired {

}
