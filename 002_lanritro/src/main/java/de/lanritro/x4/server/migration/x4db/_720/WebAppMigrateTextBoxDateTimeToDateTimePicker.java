/*
 * Converts TextBox controls of date and datetime type into DateTimePicker controls with a bundled
 * XSLT stylesheet. The inherited XSLT migration asks toBeTransformed which files to touch and
 * loads the stylesheet from xsltLocation. The set of accepted types covers the page and dialog
 * file kinds listed in FILES_TO_MIGRATE.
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

import static de.lanritro.x4.core.api.project.beans.FileType.detail;
import static de.lanritro.x4.core.api.project.beans.FileType.dpr;
import static de.lanritro.x4.core.api.project.beans.FileType.imprint;
import static de.lanritro.x4.core.api.project.beans.FileType.login;
import static de.lanritro.x4.core.api.project.beans.FileType.masterdetail;
import static de.lanritro.x4.core.api.project.beans.FileType.wad;

@UpdateVersion(majorVersion = 7, minorVersion = 2, patchVersion = 0, timestamp = "2022-03-03T00:00:00Z")
@UpdateMessage("Migrate TextBox date and datetime types controls to DateTimePicker...")
public class WebAppMigrateTextBoxDateTimeToDateTimePicker extends XsltBasedProjectMigration {

	/**
	 * Six file types may contain the affected controls. A path whose type is outside this set is
	 * never passed to the stylesheet.
	 */
	private static final EnumSet<FileType> FILES_TO_MIGRATE = EnumSet.of(dpr, wad, imprint, detail, masterdetail, login);

	public WebAppMigrateTextBoxDateTimeToDateTimePicker(final ProjectUpdateConfiguration configuration, final FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	@Override
	protected boolean toBeTransformed(final Path path) {
		// EnumSet.contains is a bit test, so checking each path is cheap even on large projects.
		return FILES_TO_MIGRATE.contains(FileType.valueOf(path));
	}

	@Override
	protected String xsltLocation() {
		// Classpath resource, resolved from the root because of the leading slash.
		return "/de/lanritro/x4/server/migration/x4db/_720/migrateTextBoxDateTimeToDateTimePicker-7.2.0.xsl";
	}
}
