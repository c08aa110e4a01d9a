package de.lanritro.x4.core.api.config;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * Access to the configurations of one configuration bean type, keyed by project id.
 */
public interface ConfigurationManager<T> {

    Optional<T> findConfiguration(UUID id);

    Optional<ConfigurationEntry<T>> findConfigurationEntry(UUID id);

    void updateConfiguration(UUID id, T configuration) throws ConfigurationModificationException;

    List<ConfigurationEntry<T>> getConfigurations();

    void addConfiguationObserver(ConfigurationObserver<T> observer);
}
