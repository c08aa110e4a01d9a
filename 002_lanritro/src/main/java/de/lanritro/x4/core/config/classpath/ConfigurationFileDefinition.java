/*
 * Holds what is needed to find and bind one kind of configuration file: the bean class its content
 * maps to, the file ending that identifies it, and the project types for which an empty default
 * applies. Instances are immutable once built, and the getters hand out the stored values
 * directly.
 */
package de.lanritro.x4.core.config.classpath;

import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.Set;

public class ConfigurationFileDefinition<T> {

    private final Class<T> configurationBeanClass;
    private final String configurationFileEnding;
    private final Set<String> emptyDefaultForProjectTypes;

    public ConfigurationFileDefinition(Class<T> configurationBeanClass, String configurationFileEnding,
            Set<String> emptyDefaultForProjectTypes) {
        Preconditions.checkNotNull(configurationBeanClass);
        Preconditions.checkNotNull(configurationFileEnding);
        this.configurationBeanClass = configurationBeanClass;
        this.configurationFileEnding = configurationFileEnding;
        // The set is wrapped as a read-only view, so a null argument fails here with a
        // NullPointerException. Later changes the caller makes to its own set still show through
        // the view.
        this.emptyDefaultForProjectTypes = Collections.unmodifiableSet(emptyDefaultForProjectTypes);
    }

    public Class<T> getConfigurationBeanClass() {
        return configurationBeanClass;
    }

    public String getConfigurationFileEnding() {
        return configurationFileEnding;
    }

    public Set<String> getEmptyDefaultForProjectTypes() {
        return emptyDefaultForProjectTypes;
    }
}
