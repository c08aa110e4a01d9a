/*
 * Produces a default value for a member from the default annotations on it. Callers chain forType
 * and fromField, then call build. Build compares the requested type with the annotations on the
 * member and returns a typed constant, an enum constant, or a value from a factory class named in
 * the annotation.
 */
package de.lanritro.x4.core.defaults;

import de.lanritro.x4.core.api.defaults.DefaultValueFactory;
import de.lanritro.x4.core.api.defaults.WithDefault;
import de.lanritro.x4.core.api.defaults.WithDefaultBoolean;
import de.lanritro.x4.core.api.defaults.WithDefaultEnum;
import de.lanritro.x4.core.api.defaults.WithDefaultInteger;
import de.lanritro.x4.core.api.defaults.WithDefaultString;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.InvocationTargetException;

public class DefaultValueBuilder<T> {

    private Class<T> type;
    private AccessibleObject field;

    public DefaultValueBuilder<T> forType(Class<T> type) {
        this.type = type;

        return this;
    }

    public DefaultValueBuilder<T> fromField(AccessibleObject field) {
        this.field = field;

        return this;
    }

    /**
     * Both forType and fromField must be called before this method, since a null type or member
     * throws a NullPointerException. Branches are tried in order, so the typed annotations win
     * over WithDefault. For example, type Integer.class with WithDefaultInteger gives
     * Integer.valueOf of its value. No matching branch returns null.
     */
    public T build() {
        if (type.equals(String.class) && field.isAnnotationPresent(WithDefaultString.class)) {
            return (T) field.getAnnotation(WithDefaultString.class).value();
        } else if (type.equals(Boolean.class) && field.isAnnotationPresent(WithDefaultBoolean.class)) {
            return (T) Boolean.valueOf(field.getAnnotation(WithDefaultBoolean.class).value());
        } else if (type.equals(Integer.class) && field.isAnnotationPresent(WithDefaultInteger.class)) {
            return (T) Integer.valueOf(field.getAnnotation(WithDefaultInteger.class).value());
        } else if (type.isEnum() && field.isAnnotationPresent(WithDefaultEnum.class)) {
            WithDefaultEnum annotation = field.getAnnotation(WithDefaultEnum.class);
            // The constants come from the type named in the annotation, not from the requested
            // type. Matching is by exact name, and if no name matches the loop ends and build
            // returns null.
            for (Enum potentialMatch : (Enum[]) annotation.type().getEnumConstants()) {
                if (potentialMatch.name().equals(annotation.value())) {
                    return (T) potentialMatch;
                }
            }
        } else if (field.isAnnotationPresent(WithDefault.class)) {
            return createDefaultValueFromDynamicFactory(type, field);
        }

        return null;
    }

    private T createDefaultValueFromDynamicFactory(Class<T> type, AccessibleObject field) {
        try {
            // getConstructor only finds a public no-argument constructor. Any reflection failure
            // is rethrown unchecked with the original message kept.
            DefaultValueFactory defaultValueProvider = (DefaultValueFactory) field.getAnnotation(WithDefault.class).factory().getConstructor().newInstance();

            return (T) defaultValueProvider.value(type);
        } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | IllegalArgumentException | InvocationTargetException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
