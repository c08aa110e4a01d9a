/*
 * Removes the Web App Login node from wad files by applying a stylesheet. toBeTransformed
 * restricts the inherited XSLT migration to wad paths, and xsltLocation names the stylesheet
 * resource.
 */
package de.lanritro.x4.server.migration.x4db._700;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;

import java.nio.file.Path;

@UpdateVersion(majorVersion = 7, minorVersion = 0, patchVersion = 0, updateOrder = 981, timestamp = "2021-07-22T00:00:00Z")
@UpdateMessage("Removing Web App Login attriubutes from wad...")
public class WebAppRemoveLoginAttributes extends XsltBasedProjectMigration {
    public WebAppRemoveLoginAttributes(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    @Override
    protected boolean toBeTransformed(Path path) {
        // FileType is an enum, so identity comparison is enough, and every file type other than
        // wad is skipped.
        return FileType.wad == FileType.valueOf(path);
    }

    @Override
    protected String xsltLocation() {
        // The stylesheet path follows this class's package path and must match the resource name
        // exactly.
        return "/de/lanritro/x4/server/migration/x4db/_700/removeWebAppLoginNode-7.0.0.xsl";
    }
}
