/*
 * Version 6.2.0 migration step that transforms every project file whose FileType is theme with an
 * XSLT stylesheet. It only supplies the two hooks of XsltBasedProjectMigration, the file filter
 * and the stylesheet location, and passes the configuration and file access to the base class
 * unchanged.
 */
package de.lanritro.x4.server.migration.x4db._620;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;

import java.nio.file.Path;

@UpdateVersion(majorVersion = 6, minorVersion = 2, patchVersion = 0)
@UpdateMessage("Adding ChartsScheme To Theme File ...")
public class AddChartsSchemeToThemeFile extends XsltBasedProjectMigration {

  /**
   * Constructor
   * 
   * @param configuration The Configuration
   * @param fileAccess The Access to the File System
   */
  public AddChartsSchemeToThemeFile(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
    super(configuration, fileAccess);
  }

  @Override
  protected boolean toBeTransformed(Path path) {
    FileType fileType = FileType.valueOf(path);
    return fileType == FileType.theme;
  }

  @Override
  protected String xsltLocation() {
    // The stylesheet lies directly under the x4db resource folder, not under _620 like the one
    // used by AddUuidToCases.
    return "/de/lanritro/x4/server/migration/x4db/addChartsSchemeToThemeFile-6.2.0.xsl";
  }

}
