/*
 * Version 6.2.0 migration step that applies one XSLT stylesheet to files of three FileTypes. It
 * has no state of its own and only overrides the filter and stylesheet hooks of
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
@UpdateMessage("Removing Labels if they are file names ...")
public class RemoveLabelFromProcesses extends XsltBasedProjectMigration {

  public RemoveLabelFromProcesses(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
    super(configuration, fileAccess);
  }

  @Override
  protected boolean toBeTransformed(Path path) {
    FileType fileType = FileType.valueOf(path);
    // A file is selected when its FileType is bpm, pld or wrf. FileType.valueOf is computed once
    // and compared three times, so all three tests see the same type.
    return fileType == FileType.bpm
        || fileType == FileType.pld
        || fileType == FileType.wrf;
  }

  @Override
  protected String xsltLocation() {
    return "/de/lanritro/x4/server/migration/x4db/removeLabelsFromProcessFiles-6.2.0.xsl";
  }

}
