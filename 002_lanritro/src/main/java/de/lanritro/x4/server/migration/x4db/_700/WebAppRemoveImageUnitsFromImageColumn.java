/*
 * Removes the imageUnits attribute from wad, list and masterdetail files by applying a stylesheet.
 * toBeTransformed picks the files for the inherited XSLT migration, and xsltLocation names the
 * stylesheet.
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

@UpdateVersion(majorVersion = 7, minorVersion = 0, patchVersion = 0, updateOrder = 997, timestamp = "2021-04-15T00:00:00Z")
@UpdateMessage("Removing imageUnits attribute...")
public class WebAppRemoveImageUnitsFromImageColumn extends XsltBasedProjectMigration {
  /**
   * Unlike most sibling migrations, this set includes list files.
   */
  private static final EnumSet<FileType> FILES_TO_MIGRATE = EnumSet.of(FileType.wad, FileType.list, FileType.masterdetail);

  public WebAppRemoveImageUnitsFromImageColumn(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
    super(configuration, fileAccess);
  }

  @Override
  protected boolean toBeTransformed(Path path) {
    return FILES_TO_MIGRATE.contains(FileType.valueOf(path));
  }

  @Override
  protected String xsltLocation() {
    // This resource name ends in -7.0.xsl rather than the -7.0.0.xsl used by the sibling
    // stylesheets, and it must match the classpath file exactly.
    return "/de/lanritro/x4/server/migration/x4db/_700/removeImageUnitsFromImageColumn-7.0.xsl";
  }
}
