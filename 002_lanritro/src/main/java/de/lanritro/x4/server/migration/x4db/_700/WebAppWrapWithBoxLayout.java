/*
 * Wraps UI elements in a box layout where needed, by applying a stylesheet to wad, detail and
 * masterdetail files. The inherited XsltBasedProjectMigration takes its file filter from
 * toBeTransformed and its stylesheet from xsltLocation.
 */
package de.lanritro.x4.server.migration.x4db._700;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;

import java.nio.file.Path;
import java.util.EnumSet;

@UpdateVersion(majorVersion = 7, minorVersion = 0, patchVersion = 0, updateOrder = 997, timestamp = "2021-05-25T00:00:00Z")
@UpdateMessage("Wrapping UI Elements with box layout where neeed...")
public class WebAppWrapWithBoxLayout extends XsltBasedProjectMigration {
    /**
     * Only paths whose derived FileType is one of these three are transformed; others stay
     * unchanged.
     */
    private static final EnumSet<FileType> FILES_TO_MIGRATE = EnumSet.of(FileType.wad, FileType.detail, FileType.masterdetail);

    public WebAppWrapWithBoxLayout(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    @Override
    protected boolean toBeTransformed(Path path) {
        return FILES_TO_MIGRATE.contains(FileType.valueOf(path));
    }

    @Override
    protected String xsltLocation() {
        // The stylesheet is a classpath resource under this class's package path.
        return "/de/lanritro/x4/server/migration/x4db/_700/wrapWithBoxLayout-7.0.0.xsl";
    }
}
