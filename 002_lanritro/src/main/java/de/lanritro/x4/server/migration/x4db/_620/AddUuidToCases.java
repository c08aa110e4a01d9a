/*
 * Version 6.2.0 migration step that runs an XSLT stylesheet over each file whose FileType is bpm.
 * The class only narrows the file selection and names the stylesheet, leaving the rest to
 * XsltBasedProjectMigration.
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
@UpdateMessage("Adding UUID to Cases ...")
public class AddUuidToCases extends XsltBasedProjectMigration {

  /**
   * Constructor
   * 
   * @param configuration The Configuration
   * @param fileAccess The Access to the File System
   */
  public AddUuidToCases(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
    super(configuration, fileAccess);
  }

  @Override
  protected boolean toBeTransformed(Path path) {
    FileType fileType = FileType.valueOf(path);
    // Any other file type is left out, including pld and wrf, which RemoveLabelFromProcesses also
    // selects.
    return fileType == FileType.bpm;
  }

  @Override
  protected String xsltLocation() {
    return "/de/lanritro/x4/server/migration/x4db/_620/addUuidToCases.xsl";
  }

}
