/*
 * Points BPMExtractCase at the /Workflow/Case/Categories section of BPM process files, so that
 * section is moved into a file named Case with the FileType.domainmodel extension. The class is
 * tagged with version 7.0.0 and updateOrder 996.
 */
package de.lanritro.x4.server.migration.x4db._700;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;

/**
 * Extract Domain Models from a BPM project into a separate file.
 *
 */
@UpdateVersion(majorVersion = 7, minorVersion = 0, patchVersion = 0,
		timestamp = "2020-01-09T00:00:00Z", updateOrder = 996)
@UpdateMessage("Extracting Domain Models from BPM processes...")
public class BPMExtractDomainModel extends BPMExtractCase {


	public BPMExtractDomainModel(ProjectUpdateConfiguration configuration,
			FileAccess fileAccess) {
		super( configuration, fileAccess );
	}

	@Override
	protected String getXPathForCaseModel() {
		// Only the Categories element under Case is taken. If it is missing or empty, the process
		// file stays unchanged.
		return "/Workflow/Case/Categories";
	}

	@Override
	protected String fileExtension() {
		// The extracted file name becomes Case, a dot, and this string.
		return FileType.domainmodel.toString();
	}
}
