/*
 * Base for migrations that change the legacy project description. Reading and writing both go
 * through the shared ProjectDescriptionUpdate.INSTANCE, always with this update's configuration
 * and fileAccess, and a null read becomes an empty Optional.
 */
package de.lanritro.x4.server.migration.x4db;

import de.lanritro.x4.server.migration.shared.AbstractProjectUpdate;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.legacy.LegacyJaxbProjectDescription;

import java.nio.file.Path;
import java.util.Optional;

public abstract class BaseProjectDescriptionUpdate extends AbstractProjectUpdate {

    protected BaseProjectDescriptionUpdate(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    protected Optional<LegacyJaxbProjectDescription> getProjectDescription() {
        return Optional.ofNullable(readProjectDescription());
    }

    protected Path getProjectDescriptionPath(Path projectPath) {
        // For the project path "repo/Shop" this resolves to "repo/Shop/Shop.project", a file named
        // after the project's own folder.
        String projectName = projectPath.getFileName().toString();
        return projectPath.resolve(projectName + ".project");
    }

    private LegacyJaxbProjectDescription readProjectDescription() {
        return ProjectDescriptionUpdate.INSTANCE.readProjectDescription(configuration, fileAccess);
    }

    protected void writeProjectDescription(LegacyJaxbProjectDescription projectDescription) {
        ProjectDescriptionUpdate.INSTANCE.writeProjectDescription(configuration, projectDescription, fileAccess);
    }
}
