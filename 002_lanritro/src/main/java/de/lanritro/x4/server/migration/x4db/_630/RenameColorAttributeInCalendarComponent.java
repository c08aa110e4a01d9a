/*
 * Registers a 6.3.0 update that applies the renameCalendarAttributes stylesheet to wad files.
 * XsltBasedProjectMigration performs the transformation, and this class only chooses the files and
 * the stylesheet.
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
@UpdateMessage("Renaming CalendarComponent Attributes...")
public class RenameColorAttributeInCalendarComponent extends XsltBasedProjectMigration {


  public RenameColorAttributeInCalendarComponent(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
    super(configuration, fileAccess);
  }

  @Override
  protected boolean toBeTransformed(Path path) {
    // The type is taken from the Path, and only wad files are selected.
    FileType fileType = FileType.valueOf(path);
    return fileType == FileType.wad;
  }

  @Override
  protected String xsltLocation() {
    // A leading-slash resource path to the stylesheet used for every selected file.
    return "/de/lanritro/x4/server/migration/x4db/_630/renameCalendarAttributes-6.3.0.xsl";
  }
}
