/*
 * Migration step tagged with version 7.3.0 that rewrites project files of type wad with an XSLT
 * stylesheet. It overrides two hooks of XsltBasedProjectMigration: toBeTransformed picks the files
 * by their FileType, and xsltLocation names the stylesheet resource.
 */
package de.lanritro.x4.server.migration.x4db._730;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;

import java.nio.file.Path;
import java.util.EnumSet;

@UpdateVersion(majorVersion = 7, minorVersion = 3, patchVersion = 0, updateOrder = 981, timestamp = "2023-01-25T00:00:00Z")
@UpdateMessage("Removing Web App path attribute...")
public class WebAppRemoveConfigurationAttributes extends XsltBasedProjectMigration {
  /**
   * A file passes toBeTransformed only if its FileType is in this set, which here holds wad alone.
   */
  private static final EnumSet<FileType> FILES_TO_MIGRATE = EnumSet.of(FileType.wad);

  /**
   * Creates a new project upgrade for {@link WebAppRemoveConfigurationAttributes}.
   * 
   * @param configuration Config object describing the project and any configuration in it
   * @param fileAccess Provides access to the file-system
   */
  public WebAppRemoveConfigurationAttributes(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
    super(configuration, fileAccess);
  }

  @Override
  protected boolean toBeTransformed(Path projectFilePath) {
    // FileType.valueOf derives the type from the path, and set membership is the whole test.
    return FILES_TO_MIGRATE.contains(FileType.valueOf(projectFilePath));
  }

  @Override
  protected String xsltLocation() {
    // Absolute classpath resource path with a leading slash; its folder mirrors this class's
    // package and the name carries the version 7.3.0.
    return "/de/lanritro/x4/server/migration/x4db/_730/removeWebAppPathAttribute-7.3.0.xsl";
  }

}
