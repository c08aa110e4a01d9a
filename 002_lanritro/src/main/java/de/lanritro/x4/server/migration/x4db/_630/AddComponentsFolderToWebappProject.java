/*
 * Version 6.3 migration step that loads the project description and, for a project of type WEBAPP,
 * appends a "Components" path entry and writes the description back. It uses the read and write
 * helpers of BaseProjectDescriptionUpdate rather than XSLT, and its version annotation gives no
 * patch number, unlike the other steps here.
 */
package de.lanritro.x4.server.migration.x4db._630;

import de.lanritro.x4.core.api.project.beans.ProjectDescriptionPath;
import de.lanritro.x4.core.api.project.beans.ProjectType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.shared.legacy.LegacyJaxbProjectDescription;
import de.lanritro.x4.server.migration.x4db.BaseProjectDescriptionUpdate;
import de.lanritro.x4.server.migration.x4db.FileAccess;

import java.util.Optional;

@UpdateVersion(majorVersion = 6, minorVersion = 3)
@UpdateMessage("Add Components Folder to WebApp Project ...")
public class AddComponentsFolderToWebappProject extends BaseProjectDescriptionUpdate {

  /**
   * Constructor
   *
   * @param configuration The Configuration
   * @param fileAccess The Access to the File System
   */
  public AddComponentsFolderToWebappProject(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
    super(configuration, fileAccess);
  }

  @Override
  public void execute() {
    Optional<LegacyJaxbProjectDescription> projectDescription = getProjectDescription();
    // An empty Optional, or any project type other than WEBAPP, leaves the description untouched
    // and nothing is written.
    if (projectDescription.isPresent() && projectDescription.get().getProjectType() == ProjectType.WEBAPP) {
      // The entry is appended to the loaded list in place, without looking for an existing
      // "Components" path, so the write that follows persists the change.
      projectDescription.get().getProjectPaths().add(new ProjectDescriptionPath("Components", true));
      writeProjectDescription(projectDescription.get());
    }
  }
}
