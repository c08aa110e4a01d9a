/*
 * Prepares native adapter project files for an XSLT-based migration. It selects files of type nad
 * and passes the adapter project's UUID to the stylesheet as the parameter projectId. The
 * inherited migration gets three things from this class: the file filter, the classpath location
 * of the stylesheet, and the parameter map. The UUID is read from the project description each
 * time the parameters are requested.
 */
package de.lanritro.x4.server.migration.x4db._710;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.core.api.project.beans.ProjectType;
import de.lanritro.x4.server.exceptions.ProjectException;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.shared.legacy.LegacyJaxbProjectDescription;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * Adds the UUID of the adapter project to its native adapter files.
 */
@UpdateVersion(majorVersion = 7, minorVersion = 1, patchVersion = 0, timestamp = "2021-10-25T00:00:00Z")
@UpdateMessage("Adding UUID to native adapter project...")
public class AddNativeAdapterUUID extends XsltBasedProjectMigration {

    public AddNativeAdapterUUID(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    @Override
    protected boolean toBeTransformed(final Path path) {
        return FileType.valueOf(path).equals(FileType.nad);
    }

    @Override
    protected String xsltLocation() {
        return "/de/lanritro/x4/server/migration/x4db/_710/addNativeAdapterUUID-7.1.0.xsl";
    }

    @Override
    protected Map<String, Object> getXsltParameters() {
        // A new map is built on every call. If the UUID lookup fails, the ProjectException escapes
        // from this method instead of an empty map being returned.
        final Map<String, Object> parameters = new HashMap<>();
        parameters.put("projectId", getProjectId());
        return parameters;
    }

    private UUID getProjectId() {
        Optional<LegacyJaxbProjectDescription> projectDescription = getProjectDescription();
        // Both conditions must hold. If the description is absent, or the project type is anything
        // other than ADAPTER, control falls through to the exception, even when the description
        // carries a UUID.
        if (projectDescription.isPresent() && projectDescription.get().getProjectType() == ProjectType.ADAPTER) {
            return projectDescription.get().getUuid();
        }
        throw new ProjectException("The project is missing a UUID, please check the .project file");
    }
}
