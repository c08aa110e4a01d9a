/*
 * Strips Web App configuration attributes from dpr, wad and imprint files by applying a
 * stylesheet. The inherited XsltBasedProjectMigration asks toBeTransformed which paths qualify and
 * takes the stylesheet from xsltLocation.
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

@UpdateVersion(
    majorVersion = 7,
    minorVersion = 0,
    patchVersion = 0,
    updateOrder = 981,
    timestamp = "2021-07-22T00:00:00Z")
@UpdateMessage("Removing Web App configuration attributes...")
public class WebAppRemoveConfigurationAttributes extends XsltBasedProjectMigration {
    /**
     * Paths whose FileType, as derived from the path, is not in this set stay unchanged.
     */
    private static final EnumSet<FileType> FILES_TO_MIGRATE = EnumSet.of(
        FileType.dpr,
        FileType.wad,
        FileType.imprint);

    public WebAppRemoveConfigurationAttributes(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    @Override
    protected boolean toBeTransformed(Path path) {
        return FILES_TO_MIGRATE.contains(FileType.valueOf(path));
    }

    @Override
    protected String xsltLocation() {
        // The stylesheet is loaded from the classpath under the package path of this class, so a
        // renamed resource must be changed here too.
        return "/de/lanritro/x4/server/migration/x4db/_700/removeWebAppAttributes-7.0.0.xsl";
    }
}
