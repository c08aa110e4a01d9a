/*
 * Migration step tagged with version 7.3.1 that rewrites project files with an XSLT stylesheet. It
 * overrides two hooks of XsltBasedProjectMigration: toBeTransformed selects files whose FileType
 * is one of six listed types, and xsltLocation names the stylesheet resource.
 */
package de.lanritro.x4.server.migration.x4db._731;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;

import java.nio.file.Path;
import java.util.EnumSet;

@UpdateVersion(majorVersion = 7, minorVersion = 3, patchVersion = 1, updateOrder = 981, timestamp = "2023-04-17T00:00:00Z")
@UpdateMessage("Removing textOverflow from list control...")
public class RemoveTextOverflowFromListControl extends XsltBasedProjectMigration {
  /**
   * The six types dpr, wad, imprint, detail, masterdetail and login; adding a type here widens
   * which files toBeTransformed accepts.
   */
  private static final EnumSet<FileType> FILES_TO_MIGRATE =
      EnumSet.of(FileType.dpr, FileType.wad, FileType.imprint, FileType.detail, FileType.masterdetail, FileType.login);


  /**
   * Creates a new project upgrade for {@link RemoveTextOverflowFromListControl}.
   * 
   * @param configuration Config object describing the project and any configuration in it
   * @param fileAccess Provides access to the file-system
   */
  public RemoveTextOverflowFromListControl(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
    super(configuration, fileAccess);
  }

  @Override
  protected boolean toBeTransformed(Path projectFilePath) {
    // FileType.valueOf derives the type from the path, and set membership is the whole test.
    return FILES_TO_MIGRATE.contains(FileType.valueOf(projectFilePath));
  }

  @Override
  protected String xsltLocation() {
    // The resource name ends in .xslt and must match the bundled file exactly, so renaming the
    // stylesheet needs the same change here.
    return "/de/lanritro/x4/server/migration/x4db/_731/removeTextOverflowFromListControl-7.3.1.xslt";
  }
}
