/*
 * Version 6.2.0 migration step that rewrites attributes in files of FileType wad through an XSLT
 * stylesheet. It supplies only the filter and the stylesheet location to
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
@UpdateMessage("Renaming Gauge Element Attributes...")
public class RenameGaugeAttributes extends XsltBasedProjectMigration {

  /**
   * Constructor
   *
   * @param configuration The Configuration
   * @param fileAccess The Access to the File System
   */
  public RenameGaugeAttributes(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
    super(configuration, fileAccess);
  }

  @Override
  protected boolean toBeTransformed(Path path) {
    FileType fileType = FileType.valueOf(path);
    // Only wad files qualify. Three of the 6.3.0 steps in this document also select wad files,
    // each with its own stylesheet.
    return fileType == FileType.wad;
  }

  @Override
  protected String xsltLocation() {
    return "/de/lanritro/x4/server/migration/x4db/renameGaugeAttributes-6.2.0.xsl";
  }

}
