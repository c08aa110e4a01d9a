/*
 * Runtime-readable marker for types or methods, carrying a list of privilege names and a resolver
 * class that decides access.
 */
package de.lanritro.x4.auth.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.TYPE, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface AuthorizationRequired {

	String[] oneOfPrivileges() default {};

	// Defaults to the interface type itself when no resolver class is named.
	Class<? extends AuthorizationContextResolver> contextResolver() default AuthorizationContextResolver.class;
}
