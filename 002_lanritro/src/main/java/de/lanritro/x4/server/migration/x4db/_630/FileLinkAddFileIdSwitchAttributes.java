/*
 * Version 6.3.0 migration step that transforms files of FileType wad with the migrateFileLinks
 * stylesheet from the _630 resource folder. The class carries no state and overrides only the file
 * filter and the stylesheet location of XsltBasedProjectMigration.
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
@UpdateMessage("Migrating FileLink controls...")
public class FileLinkAddFileIdSwitchAttributes extends XsltBasedProjectMigration {

  /**
   * Constructor
   * 
   * @param configuration The Configuration
   * @param fileAccess The Access to the File System
   */
  public FileLinkAddFileIdSwitchAttributes(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
    super(configuration, fileAccess);
  }

  @Override
  protected boolean toBeTransformed(Path path) {
    FileType fileType = FileType.valueOf(path);
    // Only wad files are selected. MigrateDisabledToEnabledInWadFile and MigrateImageControl also
    // select this type, each with its own stylesheet.
    return fileType == FileType.wad;
  }

  @Override
  protected String xsltLocation() {
    return "/de/lanritro/x4/server/migration/x4db/_630/migrateFileLinks-6.3.0.xsl";
  }

}
