package de.lanritro.x4.core.api.config;

/**
 * Service provider behind {@link SystemConfigurations}.
 */
public interface SystemConfigurationLoader {

    <T> T get(Class<T> systemConfigurationType);
}
