/*
 * Applies a 7.0.0 stylesheet to the form-like file types, so that combobox properties gain a
 * hashtag for relative bindings. File selection and the stylesheet location are the two values
 * this class gives its XSLT base class.
 */
package de.lanritro.x4.server.migration.x4db._700;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;

import java.nio.file.Path;
import java.util.EnumSet;

/**
 * Migration for adding Hashtag to comboboxes properties.
 *
 */
@UpdateVersion(majorVersion = 7, minorVersion = 0, patchVersion = 0, timestamp = "2020-05-09T00:00:00Z")
@UpdateMessage("Adding hashtag to properties of comboboxes for supporting relative bindings...")
public class AddRelativeBindingSupportToComboboxes extends XsltBasedProjectMigration {

	/**
	 * An EnumSet stores each constant once. This set therefore holds five types: wad, detail, dpr,
	 * masterdetail and imprint.
	 */
	private static final EnumSet<FileType> VALID_FILE_TYPES = EnumSet.of(FileType.wad,
			FileType.detail, FileType.dpr, FileType.masterdetail, FileType.imprint, FileType.wad);

	public AddRelativeBindingSupportToComboboxes(ProjectUpdateConfiguration configuration,
			FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	@Override
	protected boolean toBeTransformed(Path path) {
		// A path qualifies only if the type FileType.valueOf derives from it is in
		// VALID_FILE_TYPES.
		return VALID_FILE_TYPES.contains(FileType.valueOf(path));
	}

	@Override
	protected String xsltLocation() {
		// This is the stylesheet applied to every qualifying file. Its name carries the 7.0.0
		// version.
		return "/de/lanritro/x4/server/migration/x4db/_700/addRelativeBindingToComboboxes-7.0.0.xsl";
	}
}
