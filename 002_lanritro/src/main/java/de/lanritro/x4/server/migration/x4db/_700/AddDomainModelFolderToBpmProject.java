/*
 * Adds a DomainModel folder entry to the project description of BPM projects, then writes the
 * description back. Projects of any other type are left as they are, and so are projects with no
 * description; in both cases nothing is written.
 */
package de.lanritro.x4.server.migration.x4db._700;

import de.lanritro.x4.core.api.project.beans.ProjectDescriptionPath;
import de.lanritro.x4.core.api.project.beans.ProjectType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.shared.legacy.LegacyJaxbProjectDescription;
import de.lanritro.x4.server.migration.x4db.BaseProjectDescriptionUpdate;
import de.lanritro.x4.server.migration.x4db.FileAccess;

import java.util.Optional;

/**
 * This migration is used to add the Domain Model folder to the project description of BPM projects.
 *
 */
@UpdateVersion(majorVersion = 7, minorVersion = 0, timestamp="2021-05-26T00:00:00Z")
@UpdateMessage("Adding DomainModel folder to BPM project ...")
public class AddDomainModelFolderToBpmProject extends BaseProjectDescriptionUpdate {

	public AddDomainModelFolderToBpmProject(ProjectUpdateConfiguration configuration,
			FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	@Override
	public void execute() {
		// This Optional may be empty. In that case the condition below fails and neither the list
		// nor the file is touched.
		final Optional<LegacyJaxbProjectDescription> projectDescription = getProjectDescription();

		if (projectDescription.isPresent()
				&& projectDescription.get().getProjectType() == ProjectType.BPM) {
			// The entry is built with flag true and appended to the project paths. The description
			// is written only after this add and only for BPM projects, so the written file always
			// contains the new entry.
			projectDescription.get().getProjectPaths()
					.add(new ProjectDescriptionPath("Processes/Activities/DomainModel", true));
			writeProjectDescription(projectDescription.get());
		}
	}

}
