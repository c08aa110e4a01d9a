/*
 * Keeps, per project id, a registration that pairs the configuration read from the project with a
 * runtime configuration that may be overridden by a stored runtime file, and notifies observers
 * after each change. registerConfiguration and updateConfiguration both go through the private
 * updateConfiguration. When storage holds a runtime file for the project, that method deep-clones
 * the project bean, merges the stored bean into the clone and keeps both entries. Readers receive
 * new ConfigurationEntry objects whose bean has passed through withDefaults. The registry map and
 * the observer set are concurrent collections.
 */
package de.lanritro.x4.core.config;

import de.lanritro.x4.core.api.config.ConfigurationEntry;
import de.lanritro.x4.core.api.config.ConfigurationManager;
import de.lanritro.x4.core.api.config.ConfigurationModificationException;
import de.lanritro.x4.core.api.config.ConfigurationObserver;
import de.lanritro.x4.core.config.classpath.ConfigurationFileDefinition;
import de.lanritro.x4.shared.reflection.Cloner;
import de.lanritro.x4.shared.reflection.WithDefaultsApplier;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.lingala.zip4j.exception.ZipException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the configuration beans.
 * Uses the {@link RuntimeConfigurationIO} to handle file operations.
 * Uses the {@link RuntimeConfigurations} to merge configuration beans.
 */
public class ConfigurationFileManager<T> implements ConfigurationManager<T> {
	private static final Logger LOGGER = LoggerFactory.getLogger(ConfigurationFileManager.class);
	private final RuntimeConfigurationIO<T> storage;
	private final ConfigurationFileDefinition<T> configFileDefinition;
	/**
	 * Keyed by project id. Project and runtime entries are the same object unless a runtime file
	 * was merged.
	 */
	private final Map<UUID, ConfigurationFileRegistration<T>> repository = new ConcurrentHashMap<>();
	private final Set<ConfigurationObserver<T>> observers = ConcurrentHashMap.newKeySet();
	private final WithDefaultsApplier withDefaultsApplier = new WithDefaultsApplier();

	/**
	 * Used both to detect whether an edited bean differs from the project bean and to merge stored
	 * beans.
	 */
	private RuntimeConfigurations runtimeConfigurationController = new RuntimeConfigurations();

	public ConfigurationFileManager(JAXBContext jaxbContext,
	                                ConfigurationFileDefinition<T> configFileDefinition) {
		this.configFileDefinition = configFileDefinition;
		this.storage = new RuntimeConfigurationIO<>(jaxbContext, configFileDefinition);
	}

	@Override
	public Optional<T> findConfiguration(UUID id) {
		return findConfigurationEntry(id).map(ConfigurationEntry::getConfiguration);
	}

	@Override
	public Optional<ConfigurationEntry<T>> findConfigurationEntry(UUID id) {
		// A null id returns empty instead of reaching ConcurrentHashMap.get, which rejects null
		// keys.
		if (id != null) {
			return Optional.ofNullable(repository.get(id))
					.map(ConfigurationFileRegistration::getRuntimeConfiguration)
					.map(e -> new ConfigurationEntry<>(id, e.getProjectName(), e.getRepositoryName(), withDefaultsApplier.withDefaults(e.getConfiguration()),
							e.getLastModified()));
		}
		return Optional.empty();
	}

	@Override
	public void updateConfiguration(UUID id, T configuration)
			throws ConfigurationModificationException {
		// An unknown id is an error here, not a silent registration.
		ConfigurationFileRegistration<T> starterRegistration = repository.get(id);
		if (starterRegistration == null) {
			throw new ConfigurationModificationException("No configuration found for id " + id);
		}
		ConfigurationEntry<T> repositoryConfiguration = starterRegistration.getProjectConfiguration();
		try {
			// The comparison is against the project's own bean, not the current runtime one. A
			// bean equal to the project configuration removes the stored file, so the project's
			// file applies again.
			if(runtimeConfigurationController.hasChangesInRuntimeConfiguration(configuration, repositoryConfiguration.getConfiguration())) {
				storage.write(repositoryConfiguration.getRepositoryName(), repositoryConfiguration.getProjectName(),
						configuration);
			}
			else {
				storage.delete(repositoryConfiguration.getRepositoryName(), repositoryConfiguration.getProjectName());
			}
			// Re-registering from the project entry rereads the file just written or deleted and
			// notifies observers.
			updateConfiguration(repositoryConfiguration);
		}
		catch (JAXBException | IOException | ZipException e) {
			throw new ConfigurationModificationException(
					createErrorMessage(repositoryConfiguration.getRepositoryName(), repositoryConfiguration.getProjectName()), e);
		} catch (ConfigurationModificationException e) {
			throw e;
		}
	}

	@Override
	public List<ConfigurationEntry<T>> getConfigurations() {
		// Returns the runtime view of every registration. The order follows map iteration and is
		// unspecified.
		return repository.values().stream()
				.map(ConfigurationFileRegistration::getRuntimeConfiguration)
				.map(this::createConfigurationEntryWithDefaults)
				.collect(Collectors.toList());
	}

	@Override
	public void addConfiguationObserver(ConfigurationObserver<T> observer) {
		observers.add(observer);
	}

	/**
	 * Removes the configuration bean with the given identifier.
	 * @param id the identifier of the configuration bean.
	 */
	public void unregisterConfiguration(UUID id) {
		// Removing also deletes the stored runtime file for that repository and project.
		ConfigurationFileRegistration<T> registration = repository.remove(id);
		if (registration != null) {
			storage.delete(registration.getRepositoryName(), registration.getProjectName());
		}
		// Observers are told about the deletion even when the id was not registered.
		observers.forEach(e -> e.afterConfigurationDeleted(id));
	}

	/**
	 * Adds a configuration bean to the repository.
	 * @param configuration the configuration.
	 */
	public void registerConfiguration(ConfigurationEntry<T> configuration) {
		// Read or merge failures are logged, not thrown. Because the map is written only after a
		// successful read, the previous entry for the id stays.
		try {
			updateConfiguration(configuration);
		}
		catch (JAXBException | IOException | ZipException e) {
			LOGGER.error(createErrorMessage(configuration.getRepositoryName(), configuration.getProjectName()), e);
		}
	}
	
	/**
	 * Reads a runtime configuration file and registers it.
	 * @param repositoryName the name of the repository.
	 * @param projectName the name of the project.
	 */
	public void registerRuntimeConfiguration(String repositoryName, String projectName) {
		try {
			if(storage.isPresent(repositoryName, projectName)) {
				// Each call creates a new random id, so reading the same project twice yields two
				// separate entries. The stored bean serves as both project and runtime
				// configuration.
				ConfigurationEntry<T> configuration = new ConfigurationEntry<T>(UUID.randomUUID(), projectName, repositoryName, storage.read(repositoryName, projectName));
				repository.put(configuration.getProjectId(), new ConfigurationFileRegistration<>(configuration));
				observers.forEach(e -> e.afterConfigurationChange(createConfigurationEntryWithDefaults(configuration)));
			}
		}
		catch (JAXBException | IOException | ZipException e) {
			LOGGER.error(createErrorMessage(repositoryName, projectName), e);
		}
	}

	/**
	 * Observers and getConfigurations receive entries built here, so they see defaults applied
	 * rather than the stored bean.
	 */
	private ConfigurationEntry<T> createConfigurationEntryWithDefaults(ConfigurationEntry<T> configurationEntry) {
		return new ConfigurationEntry<>(configurationEntry.getProjectId(), configurationEntry.getProjectName(), configurationEntry.getRepositoryName(),
				withDefaultsApplier.withDefaults(configurationEntry.getConfiguration()));
	}

	private String createErrorMessage(String repositoryName, String projectName) {
		// The message names the bean class so that log lines from several managers can be told
		// apart.
		return "Could not register configuration: Project = " + projectName
				+ ", Repository = " + repositoryName + ", Configuration = "
				+ configFileDefinition.getConfigurationBeanClass().getCanonicalName();
	}

	// Update starter configuration
	private void updateConfiguration(ConfigurationEntry<T> configuration)
			throws JAXBException, IOException, ZipException {
		// Whether a runtime file exists decides if the project bean is used as-is or merged with
		// stored values.
		if (storage.isPresent(configuration.getRepositoryName(), configuration.getProjectName())) {
			// The deep clone keeps the merge from changing the project entry, which
			// updateConfiguration(UUID, T) later compares against.
			ConfigurationEntry<T> runtimeConfiguration = new ConfigurationEntry<>(configuration.getProjectId(),
					configuration.getProjectName(), configuration.getRepositoryName(),
					Cloner.INSTANCE.deepClone(configuration.getConfiguration()));
			T runtimeConfigurationBean = storage.read(configuration.getRepositoryName(), configuration.getProjectName());
			// The stored bean is merged into the clone, and the clone becomes the runtime entry.
			runtimeConfigurationController.mergeRuntimeConfiguration(runtimeConfigurationBean, runtimeConfiguration.getConfiguration());
			repository.put(configuration.getProjectId(), new ConfigurationFileRegistration<>(runtimeConfiguration, configuration));
			observers.forEach(e -> e.afterConfigurationChange(createConfigurationEntryWithDefaults(runtimeConfiguration)));
		} else {
			// Without a runtime file, the project entry stands for both sides of the registration.
			repository.put(configuration.getProjectId(), new ConfigurationFileRegistration<>(configuration));
			observers.forEach(e -> e.afterConfigurationChange(createConfigurationEntryWithDefaults(configuration)));
		}
	}

	/**
	 * The project entry always supplies the repository and project names, even when a merged
	 * runtime entry exists.
	 */
	private static class ConfigurationFileRegistration<T> {
		private ConfigurationEntry<T> runtimeConfiguration;
		private ConfigurationEntry<T> projectConfiguration;

		public ConfigurationFileRegistration(ConfigurationEntry<T> runtimeConfiguration, ConfigurationEntry<T> projectConfiguration) {
			this.runtimeConfiguration = runtimeConfiguration;
			this.projectConfiguration = projectConfiguration;
		}

		public ConfigurationFileRegistration(ConfigurationEntry<T> projectConfiguration) {
			this(projectConfiguration, projectConfiguration);
		}

		public String getProjectName() {
			return projectConfiguration.getProjectName();
		}

		public String getRepositoryName() {
			return projectConfiguration.getRepositoryName();
		}

		public ConfigurationEntry<T> getRuntimeConfiguration() {
			return runtimeConfiguration;
		}

		public ConfigurationEntry<T> getProjectConfiguration() {
			return projectConfiguration;
		}
	}
}
