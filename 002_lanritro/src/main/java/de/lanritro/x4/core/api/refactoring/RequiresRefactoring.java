/*
 * Runtime-retained marker for fields and methods, carrying an optional prefix, empty by default,
 * and a scope saying which kind of path or name the value is, defaulting to project-relative path.
 */
package de.lanritro.x4.core.api.refactoring;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD,ElementType.METHOD})
public @interface RequiresRefactoring {
  enum Scope {
    PROJECT_RELATIVE_PATH,
    WORKSPACE_RELATIVE_PATH,
    PROJECT_NAME,
    PROJECT_OR_WORKSPACE_RELATIVE_PATH,
    ;
  }
  
  String prefix() default "";
  Scope scope() default Scope.PROJECT_RELATIVE_PATH;
}
