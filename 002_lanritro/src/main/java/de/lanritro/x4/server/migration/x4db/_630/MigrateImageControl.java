/*
 * Version 6.3.0 migration step that applies the migrateImageControl stylesheet to files of three
 * FileTypes. The class holds no state and overrides only the selection and stylesheet hooks of
 * XsltBasedProjectMigration.
 */
package de.lanritro.x4.server.migration.x4db._630;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;

import java.nio.file.Path;

@UpdateVersion(majorVersion = 6, minorVersion = 3, patchVersion = 0)
@UpdateMessage("Migrating image controls...")
public class MigrateImageControl extends XsltBasedProjectMigration {

  /**
   * Constructor
   * 
   * @param configuration The Configuration
   * @param fileAccess The Access to the File System
   */
  public MigrateImageControl(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
    super(configuration, fileAccess);
  }

  @Override
  protected boolean toBeTransformed(Path path) {
    FileType fileType = FileType.valueOf(path);
    // wad, imprint and dpr files are selected. valueOf is evaluated once, so the three comparisons
    // see the same type.
    return fileType == FileType.wad || fileType == FileType.imprint || fileType == FileType.dpr;
  }

  @Override
  protected String xsltLocation() {
    return "/de/lanritro/x4/server/migration/x4db/_630/migrateImageControl-6.3.0.xsl";
  }

}
