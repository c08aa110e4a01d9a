/*
 * Selects wac files for an XSLT-based migration of public access settings. It contributes only the
 * file filter and the stylesheet resource path, and no parameters. DataFormatMigration selects the
 * same file type with its own stylesheet.
 */
package de.lanritro.x4.server.migration.x4db._710;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;

import java.nio.file.Path;

/**
 * Migrates the WebApp access configuration in wac files.
 */
@UpdateMessage("Migrating WebApp access configuration...")
@UpdateVersion(majorVersion = 7, minorVersion = 1, patchVersion = 0, timestamp = "2021-10-26T00:00:00Z")
public class WebAppMigratePublicAccess extends XsltBasedProjectMigration {

    public WebAppMigratePublicAccess(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    @Override
    protected boolean toBeTransformed(final Path path) {
        // Matches wac files only, so any other file type is skipped.
        return FileType.valueOf(path).equals(FileType.wac);
    }

    @Override
    protected String xsltLocation() {
        return "/de/lanritro/x4/server/migration/x4db/_710/webAppPublicAccessMigration-7.1.0.xsl";
    }

}
