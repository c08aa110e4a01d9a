/*
 * Describes one configuration bean property reached through reflection. The inherited setter,
 * getter and field triple is checked so that the property is known to be both writable and
 * readable.
 */
package de.lanritro.x4.core.config.classpath;

import com.google.common.base.Preconditions;

import de.lanritro.x4.shared.reflection.TypeProperty;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ConfigurationFileProperty extends TypeProperty {

    public ConfigurationFileProperty(Method setter, Method getter, Field field) {
        super(setter, getter, field);
        // These checks run after the super call, which Java requires to come first. A missing
        // accessor fails with an IllegalArgumentException that names the field and its declaring
        // class.
        Preconditions.checkArgument(setter != null, "setter is mandatory for field " + field.getName() + " in type " + field.getDeclaringClass());
        Preconditions.checkArgument(getter != null, "getter is mandatory for field " + field.getName() + " in type " + field.getDeclaringClass());
    }

    @Override
    public String toString() {
        // Only the field name is printed, not the accessors.
        return "StarterConfigurationProperty [ field=" + getField().getName() + " ]";
    }
}
