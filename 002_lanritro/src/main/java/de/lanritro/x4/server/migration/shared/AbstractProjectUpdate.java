/*
 * Base of the per-project migration steps. Each step receives its project settings and a
 * FileAccess when it is constructed and does its work in execute.
 */
package de.lanritro.x4.server.migration.shared;

import de.lanritro.x4.server.migration.x4db.FileAccess;

/**
 * Step of the migration of one project.
 */
public abstract class AbstractProjectUpdate {

    protected final ProjectUpdateConfiguration configuration;

    /**
     * Shared with subclasses so every file operation of a step goes through one FileAccess.
     */
    protected final FileAccess fileAccess;

    protected AbstractProjectUpdate(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        this.configuration = configuration;
        this.fileAccess = fileAccess;
    }

    public abstract void execute();

    /**
     * Defaults to running; a subclass overrides it to skip itself based on installation-wide
     * settings.
     */
    public boolean shouldBeExecuted(UpdateConfiguration updateConfiguration) {
        return true;
    }
}
