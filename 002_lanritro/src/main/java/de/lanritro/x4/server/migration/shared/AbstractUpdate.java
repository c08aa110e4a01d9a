package de.lanritro.x4.server.migration.shared;

import java.nio.file.Path;

/**
 * Step of the configuration migration of an installation. Subclasses pick the folders they work
 * on by overriding the directory getters.
 */
public abstract class AbstractUpdate {

    protected final UpdateConfiguration configuration;

    protected AbstractUpdate(UpdateConfiguration configuration) {
        this.configuration = configuration;
    }

    public abstract void execute();

    protected Path getWorkingDirectory() {
        return configuration.getX4dbPath();
    }

    protected Path getBackupDirectory() {
        return configuration.getBackupPath();
    }

    /**
     * Null when there is no source installation to copy from.
     */
    protected Path getSourceWorkingDirectory() {
        return null;
    }
}
