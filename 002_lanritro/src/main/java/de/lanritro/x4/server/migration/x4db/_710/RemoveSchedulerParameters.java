/*
 * Selects process files for an XSLT-based migration whose stylesheet removes scheduler parameters.
 * Only the file filter and the stylesheet resource path are defined here.
 */
package de.lanritro.x4.server.migration.x4db._710;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;

import java.nio.file.Path;

@UpdateMessage("Remove scheduler parameters from processes ...")
@UpdateVersion(majorVersion = 7, minorVersion = 1, patchVersion = 0, timestamp = "2021-10-25T00:00:00Z")
public class RemoveSchedulerParameters extends XsltBasedProjectMigration {

    public RemoveSchedulerParameters(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    @Override
    protected boolean toBeTransformed(final Path path) {
        // Matches every file type whose isProcess check returns true. RemoveBreakpointParameters
        // uses the same filter, so both migrations select the same files.
        return FileType.valueOf(path).isProcess();
    }

    @Override
    protected String xsltLocation() {
        return "/de/lanritro/x4/server/migration/x4db/_710/removeSchedulerParameters.xsl";
    }

}
