package de.lanritro.x4.core.api.config;

import java.util.UUID;

/**
 * Told about changed and deleted configurations of a {@link ConfigurationManager}.
 */
public interface ConfigurationObserver<T> {

    void afterConfigurationChange(ConfigurationEntry<T> configuration);

    void afterConfigurationDeleted(UUID id);
}
