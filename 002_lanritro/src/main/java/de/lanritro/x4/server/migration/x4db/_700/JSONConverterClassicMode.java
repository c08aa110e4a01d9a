/*
 * Applies the classic-mode converter stylesheet to files of type fa only. The migration is tagged
 * with version 7.0.0 and updateOrder 900, and carries no UpdateMessage annotation.
 */
package de.lanritro.x4.server.migration.x4db._700;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;

import java.nio.file.Path;

/**
 * Migration to use the classic mode for dfa converters.
 *
 */
@UpdateVersion(majorVersion = 7, minorVersion = 0, patchVersion = 0, updateOrder = 900)
public class JSONConverterClassicMode extends XsltBasedProjectMigration {

	
	public JSONConverterClassicMode(ProjectUpdateConfiguration configuration,
									FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	@Override
	protected boolean toBeTransformed(final Path path) {
		// Compares the derived type to fa by identity. Any other type, or a path classified
		// otherwise, returns false.
		return FileType.valueOf(path) == FileType.fa;
	}

	@Override
	protected String xsltLocation() {
		// This is the stylesheet the base class applies to each fa file. Its name carries no
		// version number.
		return "/de/lanritro/x4/server/migration/x4db/_700/jsonConverterClassicMode.xsl";
	}
}
