/*
 * Runs a 6.3.1 XSLT migration over detail, masterdetail, wad, imprint and dpr files. Files are
 * selected by the type FileType.valueOf derives from each path, and the stylesheet is named
 * through xsltLocation.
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

@UpdateVersion(majorVersion = 6, minorVersion = 3, patchVersion = 1)
@UpdateMessage("Cleaning up Column Definitions ...")
public class RemoveColumnDefinitionUnusedAttributes extends XsltBasedProjectMigration {

	/**
	 * This set adds imprint and dpr files to the three types used by the border migration of the
	 * same version.
	 */
	private static final EnumSet<FileType> FILES_TO_MIGRATE = EnumSet.of(
		FileType.detail, FileType.masterdetail, FileType.wad, FileType.imprint, FileType.dpr
	);

	public RemoveColumnDefinitionUnusedAttributes(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	@Override
	protected boolean toBeTransformed(final Path path) {
		// A path is accepted only when its derived type is one of the five types in
		// FILES_TO_MIGRATE.
		return FILES_TO_MIGRATE.contains(FileType.valueOf(path));
	}
	
	@Override
	protected String xsltLocation() {
		// This is the stylesheet the base class applies to every accepted file. The name must
		// match the stylesheet's actual file.
		return "/de/lanritro/x4/server/migration/x4db/_631/removeColumnDefinitionUnusedAttributes-6.3.1.xsl";
	}
}
