/*
 * Marks fa and tra files as the files to transform and names adapterMigration.xsl as the
 * stylesheet resource for the inherited XSLT migration.
 */
package de.lanritro.x4.server.migration.x4db._600;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;

import java.nio.file.Path;

@UpdateVersion(majorVersion = 6, updateOrder = 400)
@UpdateMessage("Migrating adapters to new file format ...")
public class MigrateAdaptersInProjects extends XsltBasedProjectMigration {

    public MigrateAdaptersInProjects(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    @Override
    protected boolean toBeTransformed(Path path) {
        // Only the file type derived from the path is checked, so every fa and tra file qualifies,
        // whatever its content.
        FileType fileType = FileType.valueOf(path);
        return fileType == FileType.fa || fileType == FileType.tra;
    }

    @Override
    protected String xsltLocation() {
        // The classpath resource name must stay in sync with the stylesheet's location in the
        // resources.
        return "/de/lanritro/x4/server/migration/x4db/adapterMigration.xsl";
    }

}
