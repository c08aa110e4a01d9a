/*
 * Produces a default value for one property from annotations on it; forType sets the target type
 * and fromField the property, and both must be set before build. Typed annotations for String,
 * Boolean, Integer and enums are checked first. A WithDefault factory class is the last resort.
 */
package de.lanritro.x4.shared.reflection;

import de.lanritro.x4.core.api.defaults.DefaultValueFactory;
import de.lanritro.x4.core.api.defaults.DefaultValueFactoryException;
import de.lanritro.x4.core.api.defaults.WithDefault;
import de.lanritro.x4.core.api.defaults.WithDefaultBoolean;
import de.lanritro.x4.core.api.defaults.WithDefaultEnum;
import de.lanritro.x4.core.api.defaults.WithDefaultInteger;
import de.lanritro.x4.core.api.defaults.WithDefaultString;

import java.lang.reflect.InvocationTargetException;

public class DefaultValueBuilder<T> {
    private Class<T> type;

    private TypeProperty field;

    public DefaultValueBuilder<T> forType(Class<T> type) {
        this.type = type;
        return this;
    }

    public DefaultValueBuilder<T> fromField(TypeProperty field) {
        this.field = field;
        return this;
    }

    /**
     * The chain is else-if, so once a typed branch matches, WithDefault is not consulted. An enum
     * property with WithDefaultEnum whose value names no constant therefore returns null even if
     * WithDefault is present, and a type with no matching annotation also returns null.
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
            // Constants of the annotation's own enum type are compared by name, e.g. value "A"
            // picks the constant whose name() is "A".
            for (Enum potentialMatch : annotation.type().getEnumConstants()) {
                if (potentialMatch.name().equals(annotation.value())) {
                    return (T) potentialMatch;
                }
            }
        } else if (field.isAnnotationPresent(WithDefault.class)) {
           return createDefaultValueFromDynamicFactory(type, field);
        }
        return null;
    }

    private T createDefaultValueFromDynamicFactory(Class<T> type, TypeProperty field) {
        try {
            // A new factory instance is created through its public no-argument constructor on
            // every call; every reflection or factory failure is rethrown as
            // WithDefaultsException.
            DefaultValueFactory defaultValueProvider = field.getAnnotation(WithDefault.class).factory()
                    .getConstructor().newInstance();
            return (T) defaultValueProvider.value(type);
        } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | IllegalArgumentException
                | InvocationTargetException | DefaultValueFactoryException e) {
            throw new WithDefaultsException(e.getMessage(), e);
        }
    }
}
