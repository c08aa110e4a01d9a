/*
 * Runs a bundled XSLT stylesheet over web-app definition files to add the file extension to the
 * translation name attribute. toBeTransformed acts as the file filter and xsltLocation names the
 * stylesheet resource for the inherited XSLT migration.
 */
package de.lanritro.x4.server.migration.x4db._720;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;

import java.nio.file.Path;
import java.util.EnumSet;

import static de.lanritro.x4.core.api.project.beans.FileType.wad;

@UpdateVersion(majorVersion = 7, minorVersion = 2, patchVersion = 0, timestamp = "2022-08-02T00:00:00Z")
@UpdateMessage("Adding file extention to translation name attribute...")
public class WebAppChangeTranslationName extends XsltBasedProjectMigration {

	/**
	 * Holds the single type wad in a set, so more types can be added later without changing
	 * toBeTransformed.
	 */
	private static final EnumSet<FileType> FILES_TO_MIGRATE = EnumSet.of(wad);

	public WebAppChangeTranslationName(final ProjectUpdateConfiguration configuration, final FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	@Override
	protected boolean toBeTransformed(final Path path) {
		// The type is derived from the path, so any file not classified as wad is skipped.
		return FILES_TO_MIGRATE.contains(FileType.valueOf(path));
	}

	@Override
	protected String xsltLocation() {
		return "/de/lanritro/x4/server/migration/x4db/_720/changeTranslationName-7.2.0.xsl";
	}
}
