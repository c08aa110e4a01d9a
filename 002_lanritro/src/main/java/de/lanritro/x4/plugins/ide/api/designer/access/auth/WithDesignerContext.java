/*
 * JAX-RS name binding: filters and resources carrying this annotation are bound together, and
 * runtime retention lets the runtime see it.
 */
package de.lanritro.x4.plugins.ide.api.designer.access.auth;

import jakarta.ws.rs.NameBinding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@NameBinding
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface WithDesignerContext {

}
