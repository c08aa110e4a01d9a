/*
 * Selects wad, grid and masterdetail files for an XSLT-based migration whose stylesheet removes
 * the outputMode setting from grid components. The class supplies only the filter and the
 * stylesheet resource path to the inherited migration.
 */
package de.lanritro.x4.server.migration.x4db._710;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;

import java.nio.file.Path;
import java.util.EnumSet;

@UpdateMessage("Removing outputMode from grid components ...")
@UpdateVersion(majorVersion = 7, minorVersion = 1, patchVersion = 0, timestamp = "2021-12-07T00:00:00Z")
public class RemoveOutputModeInGridFiltering extends XsltBasedProjectMigration {

    /**
     * Holds the three file types that toBeTransformed accepts. Adding a type here makes its files
     * candidates for the stylesheet as well.
     */
    private static final EnumSet<FileType> FILES_TO_MIGRATE = EnumSet.of(FileType.wad, FileType.grid, FileType.masterdetail);

    public RemoveOutputModeInGridFiltering(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    @Override
    protected boolean toBeTransformed(final Path path) {
        // Derives the type from the path and looks it up in the shared EnumSet.
        return FILES_TO_MIGRATE.contains(FileType.valueOf(path));
    }

    @Override
    protected String xsltLocation() {
        return "/de/lanritro/x4/server/migration/x4db/_710/removeOutputMode.xsl";
    }

}
