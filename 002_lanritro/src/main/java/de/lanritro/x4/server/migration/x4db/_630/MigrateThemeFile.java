/*
 * Version 6.3.0 migration step that transforms each file of FileType theme with the
 * migrateThemeFile stylesheet from the _630 folder. It overrides only the filter and the
 * stylesheet location of XsltBasedProjectMigration.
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
@UpdateMessage("Migrating .theme file...")
public class MigrateThemeFile extends XsltBasedProjectMigration {

  /**
   * Constructor
   * 
   * @param configuration The Configuration
   * @param fileAccess The Access to the File System
   */
  public MigrateThemeFile(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
    super(configuration, fileAccess);
  }

  @Override
  protected boolean toBeTransformed(Path path) {
    FileType fileType = FileType.valueOf(path);
    // Only theme files are selected. The 6.2.0 step AddChartsSchemeToThemeFile selects the same
    // type with a different stylesheet.
    return fileType == FileType.theme;
  }

  @Override
  protected String xsltLocation() {
    return "/de/lanritro/x4/server/migration/x4db/_630/migrateThemeFile-6.3.0.xsl";
  }

}
