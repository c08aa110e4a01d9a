package de.lanritro.x4.core.api.defaults;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The default of an enum property when its value is null: the constant of type() named value().
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface WithDefaultEnum {
    @SuppressWarnings("rawtypes")
    Class<? extends Enum> type();

    String value();
}
