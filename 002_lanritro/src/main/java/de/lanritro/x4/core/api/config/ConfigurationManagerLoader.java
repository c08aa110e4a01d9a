package de.lanritro.x4.core.api.config;

/**
 * Service provider behind {@link ConfigurationManagers}.
 */
public interface ConfigurationManagerLoader {

    <T> ConfigurationManager<T> getConfigurationManager(Class<T> configurationBeanClass);
}
