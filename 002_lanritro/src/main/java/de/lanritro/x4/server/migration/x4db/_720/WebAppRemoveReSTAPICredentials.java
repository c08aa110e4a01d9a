/*
 * Removes ReST API credentials from web-app configuration files with a bundled XSLT stylesheet.
 * Only wac files are accepted by toBeTransformed, and the inherited XSLT migration applies the
 * stylesheet named by xsltLocation to them.
 */
package de.lanritro.x4.server.migration.x4db._720;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;

import java.nio.file.Path;

import static de.lanritro.x4.core.api.project.beans.FileType.wac;

@UpdateVersion(majorVersion = 7, minorVersion = 2, patchVersion = 0, timestamp = "2022-07-04T00:00:00Z")
@UpdateMessage("Remove ReST API credentials...")
public class WebAppRemoveReSTAPICredentials extends XsltBasedProjectMigration {

	/**
	 * A single type, so equality is used instead of a set lookup.
	 */
	private static final FileType FILE_TO_MIGRATE = wac;

	public WebAppRemoveReSTAPICredentials(final ProjectUpdateConfiguration configuration, final FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	@Override
	protected boolean toBeTransformed(final Path path) {
		// Written as constant.equals(...) so that a null from FileType.valueOf yields false rather
		// than an exception.
		return FILE_TO_MIGRATE.equals(FileType.valueOf(path));
	}

	@Override
	protected String xsltLocation() {
		return "/de/lanritro/x4/server/migration/x4db/_720/removeReSTAPICredentials-7.2.0.xsl";
	}
}
