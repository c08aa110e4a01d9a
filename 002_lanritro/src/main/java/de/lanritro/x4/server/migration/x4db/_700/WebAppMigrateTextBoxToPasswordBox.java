/*
 * Turns TextBox controls of password type into PasswordBox controls by applying a stylesheet to
 * chosen project files. The inherited XsltBasedProjectMigration gets its file filter from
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

@UpdateVersion(
    majorVersion = 7,
    minorVersion = 0,
    patchVersion = 0,
    updateOrder = 981,
    timestamp = "2021-07-22T00:00:00Z")
@UpdateMessage("Migrate TextBox controls with password type to PasswordBox...")
public class WebAppMigrateTextBoxToPasswordBox extends XsltBasedProjectMigration {
    /**
     * Only files whose FileType, as derived from the path, is one of these six types are
     * transformed; all other files are left untouched.
     */
    private static final EnumSet<FileType> FILES_TO_MIGRATE = EnumSet.of(
      FileType.dpr,
      FileType.wad,
      FileType.imprint,
        FileType.detail,
        FileType.masterdetail,
        FileType.login
    );

    public WebAppMigrateTextBoxToPasswordBox(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    @Override
    protected boolean toBeTransformed(Path path) {
        return FILES_TO_MIGRATE.contains(FileType.valueOf(path));
    }

    @Override
    protected String xsltLocation() {
        // The resource sits under the same package path as this class, and the string must match
        // the stylesheet's name on the classpath exactly.
        return "/de/lanritro/x4/server/migration/x4db/_700/migrateTextBoxToPasswordBox-7.0.0.xsl";
    }
}
