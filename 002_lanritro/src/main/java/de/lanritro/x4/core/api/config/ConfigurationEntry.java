/*
 * An immutable record pairing one configuration bean with the id, name and repository of its
 * project and the moment it was last modified. All fields are final and set once by the full
 * constructor, to which the short one delegates.
 */
package de.lanritro.x4.core.api.config;

import java.time.Instant;
import java.util.UUID;

/**
 * One configuration bean of a project, with the project's id, name and repository.
 */
public class ConfigurationEntry<T> {
    private final UUID projectId;
    private final String projectName;
    private final String repositoryName;
    private final T configuration;
    /**
     * Supplied by the creator; it is not read from the configuration object itself.
     */
    private final Instant lastModified;

    public ConfigurationEntry(UUID projectId, String projectName, String repositoryName, T configuration) {
        // Without an explicit time the entry is stamped with the current instant, so entries built
        // from the same bean at different moments differ only in lastModified.
        this(projectId, projectName, repositoryName, configuration, Instant.now());
    }

    public ConfigurationEntry(UUID projectId, String projectName, String repositoryName, T configuration,
                              Instant lastModified) {
        this.projectId = projectId;
        this.projectName = projectName;
        this.repositoryName = repositoryName;
        this.configuration = configuration;
        this.lastModified = lastModified;
    }

    public UUID getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getRepositoryName() {
        return repositoryName;
    }

    public T getConfiguration() {
        return configuration;
    }

    public Instant getLastModified() {
        return lastModified;
    }
}
