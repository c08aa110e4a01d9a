/*
 * Version 6.3.0 migration step that runs one XSLT stylesheet over every file the FileType reports
 * as a process. It supplies only the filter and the stylesheet location to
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

/**
 * Migrates usages of iXmap mappings from the X4Common library in all process files.
 */
@UpdateVersion(majorVersion = 6, minorVersion = 3, patchVersion = 0)
@UpdateMessage("Migrating usages from iXmap mappings from the X4Common Library...")
public class MigrateIxmapX4CommonUsages extends XsltBasedProjectMigration {

  public MigrateIxmapX4CommonUsages(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
    super(configuration, fileAccess);
  }

  @Override
  protected boolean toBeTransformed(Path path) {
    // Selection is delegated to FileType.isProcess, so the set of file types touched follows that
    // method rather than a list kept in this class.
    return FileType.valueOf(path).isProcess();
  }

  @Override
  protected String xsltLocation() {
    return "/de/lanritro/x4/server/migration/x4db/_630/migrateIxmapX4CommonUsages-6.3.0.xsl";
  }

}
