/*
 * Version 6.3.0 migration step that passes every file of FileType wad through the
 * migrateDisabledToEnabledInWadFile stylesheet. Like the other XSLT steps here, it only supplies
 * the filter and the stylesheet location to XsltBasedProjectMigration.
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
@UpdateMessage("Migrating disabled to enabled...")
public class MigrateDisabledToEnabledInWadFile extends XsltBasedProjectMigration {

  /**
   * Constructor
   * 
   * @param configuration The Configuration
   * @param fileAccess The Access to the File System
   */
  public MigrateDisabledToEnabledInWadFile(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
    super(configuration, fileAccess);
  }

  @Override
  protected boolean toBeTransformed(Path path) {
    FileType fileType = FileType.valueOf(path);
    // The filter is the same as in FileLinkAddFileIdSwitchAttributes, so both steps touch exactly
    // the same set of files.
    return fileType == FileType.wad;
  }

  @Override
  protected String xsltLocation() {
    return "/de/lanritro/x4/server/migration/x4db/_630/migrateDisabledToEnabledInWadFile-6.3.0.xsl";
  }

}
