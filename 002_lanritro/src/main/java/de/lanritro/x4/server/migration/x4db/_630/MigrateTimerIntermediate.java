/*
 * Version 6.3.0 migration step that applies the migrateTimerIntermediate stylesheet to files of
 * FileType bpm. It supplies only the file filter and the stylesheet location to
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
@UpdateMessage("Migrating Timer Intermediate Events in BPM Processes...")
public class MigrateTimerIntermediate extends XsltBasedProjectMigration {

  public MigrateTimerIntermediate(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
    super(configuration, fileAccess);
  }

  @Override
  protected boolean toBeTransformed(Path path) {
    // Only files whose FileType is bpm are passed on. Unlike most stylesheets here, this one
    // carries no version suffix in its name.
    return FileType.valueOf(path) == FileType.bpm;
  }

  @Override
  protected String xsltLocation() {
    return "/de/lanritro/x4/server/migration/x4db/_630/migrateTimerIntermediate.xsl";
  }

}
