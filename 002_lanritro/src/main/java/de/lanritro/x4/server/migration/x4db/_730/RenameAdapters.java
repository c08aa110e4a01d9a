/*
 * Updates references to three renamed adapters in project files by running a bundled XSLT
 * stylesheet over them. toBeTransformed accepts only fa and tra files, and the inherited XSLT
 * migration applies the stylesheet from xsltLocation to each accepted file.
 */
package de.lanritro.x4.server.migration.x4db._730;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;

import java.nio.file.Path;

import static de.lanritro.x4.core.api.project.beans.FileType.fa;
import static de.lanritro.x4.core.api.project.beans.FileType.tra;

@UpdateVersion(majorVersion = 7, minorVersion = 3, patchVersion = 0, timestamp = "2023-03-08T23:59:00.000Z")
@UpdateMessage("Update references of Global Parameter Management, URL Reader and GDV Message Plausibility Checker ...")
public class RenameAdapters extends XsltBasedProjectMigration {

	public RenameAdapters(final ProjectUpdateConfiguration configuration, final FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	@Override
	protected boolean toBeTransformed(final Path path) {
		// The type is derived once and compared by identity, which is correct for enum constants
		// and false for a null type.
		final FileType fileType = FileType.valueOf(path);
		return fileType == fa || fileType == tra;
	}

	@Override
	protected String xsltLocation() {
		// Unlike the other stylesheets, this resource name carries no version suffix.
		return "/de/lanritro/x4/server/migration/x4db/_730/renameAdapters.xsl";
	}
}
