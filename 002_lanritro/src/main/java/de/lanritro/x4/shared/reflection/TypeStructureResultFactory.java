/*
 * Builds one result from a field and its setter and getter, either of which may be null.
 */
package de.lanritro.x4.shared.reflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@FunctionalInterface
public interface TypeStructureResultFactory<T> {

    T createTypeStructureResult(Method setter, Method getter, Field field);
}
