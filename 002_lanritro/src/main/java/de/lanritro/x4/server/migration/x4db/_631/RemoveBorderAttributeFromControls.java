/*
 * Selects detail, masterdetail and wad files for an XSLT-based migration tagged with version
 * 6.3.1, and names the stylesheet to apply to them. Each path's type comes from FileType.valueOf.
 * The base class receives the file filter through toBeTransformed and the stylesheet through
 * xsltLocation.
 */
package de.lanritro.x4.server.migration.x4db._631;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;

import java.nio.file.Path;
import java.util.EnumSet;

/**
 * This migration is used to remove the border from specific controls.
 */
@UpdateVersion(majorVersion = 6, minorVersion = 3, patchVersion = 1)
@UpdateMessage("Cleaning up Web App controls ...")
public class RemoveBorderAttributeFromControls extends XsltBasedProjectMigration {

	/**
	 * These are the only three file types the stylesheet is run on. For a path of any other type,
	 * toBeTransformed returns false.
	 */
	private static final EnumSet<FileType> FILES_TO_MIGRATE = EnumSet.of(
		FileType.detail, FileType.masterdetail, FileType.wad
	);

	public RemoveBorderAttributeFromControls(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	@Override
	protected boolean toBeTransformed(final Path path) {
		// The path must be one that FileType.valueOf can classify. Membership in the enum set then
		// decides the result.
		return FILES_TO_MIGRATE.contains(FileType.valueOf(path));
	}
	
	@Override
	protected String xsltLocation() {
		// This is the stylesheet location handed to the base class. Its file name carries the
		// 6.3.1 version of the migration it belongs to.
		return "/de/lanritro/x4/server/migration/x4db/_631/removeBorderAttributeFromControls-6.3.1.xsl";
	}
}
