/*
 * Registers an update for both 6.3.0 and 6.3.1 that runs a stylesheet over wad files, where the
 * message names the default, path and showInMenu attributes inside MasterDetail.
 * XsltBasedProjectMigration performs the transformation, and this class supplies the file filter
 * and the stylesheet location.
 */
package de.lanritro.x4.server.migration.x4db._630;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.shared.UpdateVersions;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;

import java.nio.file.Path;

@UpdateVersions({
  @UpdateVersion(majorVersion = 6, minorVersion = 3, patchVersion = 0),
  @UpdateVersion(majorVersion = 6, minorVersion = 3, patchVersion = 1)
})
@UpdateMessage("Removing default, path and showInMenu attributes in components inside MasterDetail...")
public class RemoveUnusedAttributeInComponentsInsideMasterDetail extends XsltBasedProjectMigration {



  public RemoveUnusedAttributeInComponentsInsideMasterDetail(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
    super(configuration, fileAccess);
  }

  @Override
  protected boolean toBeTransformed(Path path) {
    // The type is taken from the Path, and any type other than wad returns false.
    FileType fileType = FileType.valueOf(path);
    return fileType == FileType.wad;
  }

  @Override
  protected String xsltLocation() {
    // The stylesheet name carries 6.3.0 even though the class is also registered for 6.3.1.
    return "/de/lanritro/x4/server/migration/x4db/_630/removeUnusedAttributesInComponentsInsideMasterDetail-6.3.0.xsl";
  }
}
