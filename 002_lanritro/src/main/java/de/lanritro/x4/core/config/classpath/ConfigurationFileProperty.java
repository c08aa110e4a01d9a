package de.lanritro.x4.core.config.classpath;

import com.google.common.base.Preconditions;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ConfigurationFileProperty {

    private final Method setter;
    private final Method getter;
    private final Field field;

    /**
     * The field must not be null even when setter and getter are present, because both messages
     * are built before each check runs.
     */
    public ConfigurationFileProperty(Method setter, Method getter, Field field) {
        Preconditions.checkArgument(setter != null, "setter is mandatory for field " + field.getName() + " in type " + field.getDeclaringClass());
        Preconditions.checkArgument(getter != null, "getter is mandatory for field " + field.getName() + " in type " + field.getDeclaringClass());

        this.setter = setter;
        this.getter = getter;
        this.field = field;
    }

    public Method getSetter() {
        return setter;
    }

    public Method getGetter() {
        return getter;
    }

    public Field getField() {
        return field;
    }

    @Override
    public String toString() {
        return "StarterConfigurationProperty [ field=" + field.getName() + " ]";
    }
}
