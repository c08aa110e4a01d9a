/*
 * Adds a "ViewModels" project path to the legacy project description of web-app projects and
 * writes the description back. The inherited base class supplies reading and writing of the
 * description. execute is the single entry point and does its work in one pass.
 */
package de.lanritro.x4.server.migration.x4db._720;

import de.lanritro.x4.core.api.project.beans.ProjectDescriptionPath;
import de.lanritro.x4.core.api.project.beans.ProjectType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.shared.legacy.LegacyJaxbProjectDescription;
import de.lanritro.x4.server.migration.x4db.BaseProjectDescriptionUpdate;
import de.lanritro.x4.server.migration.x4db.FileAccess;

import java.util.Optional;

@UpdateVersion(majorVersion = 7, minorVersion = 2, patchVersion = 0, timestamp = "2022-09-20T00:00:00Z")
@UpdateMessage("Adding ViewModels Folder to WebApp Project ...")
public class AddViewModelsFolderToWebappProject extends BaseProjectDescriptionUpdate {

	public AddViewModelsFolderToWebappProject(final ProjectUpdateConfiguration configuration, final FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	@Override
	public void execute() {
		final Optional<LegacyJaxbProjectDescription> projectDescription = getProjectDescription();
		// Nothing is changed or written when no description is returned or when the project type
		// is anything other than WEBAPP.
		if (projectDescription.isPresent() && projectDescription.get().getProjectType() == ProjectType.WEBAPP) {
			// The entry is appended with its boolean flag set to true, and no check is made here
			// for an existing path of that name.
			projectDescription.get().getProjectPaths().add(new ProjectDescriptionPath("ViewModels", true));
			writeProjectDescription(projectDescription.get());
		}
	}
}
