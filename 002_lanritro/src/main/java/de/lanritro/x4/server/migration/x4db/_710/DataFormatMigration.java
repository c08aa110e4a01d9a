/*
 * Selects wac files for an XSLT-based migration that, per its update message, turns simple data
 * transport settings into a data format version. The class adds only the file filter and the
 * stylesheet resource path to the inherited migration. It passes no stylesheet parameters.
 */
package de.lanritro.x4.server.migration.x4db._710;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;

import java.nio.file.Path;

@UpdateMessage("Migrating simple data transport to data format version...")
@UpdateVersion(majorVersion = 7, minorVersion = 1, patchVersion = 0, timestamp = "2021-09-23T00:00:00Z")
public class DataFormatMigration extends XsltBasedProjectMigration {

    public DataFormatMigration(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    @Override
    protected boolean toBeTransformed(final Path path) {
        // Only wac files match. Calling equals on an enum constant behaves like an identity
        // comparison.
        return FileType.valueOf(path).equals(FileType.wac);
    }

    @Override
    protected String xsltLocation() {
        return "/de/lanritro/x4/server/migration/x4db/_710/dataFormatMigration-7.1.0.xsl";
    }

}
