/*
 * Runs a 6.3.2 XSLT migration over masterdetail and wad files only. Each path's type comes from
 * FileType.valueOf, and the stylesheet location is returned to the base class.
 */
package de.lanritro.x4.server.migration.x4db._632;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;

import java.nio.file.Path;
import java.util.EnumSet;

/**
 * This migration is used to remove subcomponents in a MasterDetailComponent.
 */
@UpdateVersion(majorVersion = 6, minorVersion = 3, patchVersion = 2)
@UpdateMessage("Cleaning up subcomponents in MasterDetailComponents ...")
public class RemoveSubcomponentsInMasterDetailComponent extends XsltBasedProjectMigration {

	/**
	 * This set is narrower than both 6.3.1 sets: detail, imprint and dpr files are not selected.
	 */
	private static final EnumSet<FileType> FILES_TO_MIGRATE = EnumSet.of(
		FileType.masterdetail, FileType.wad
	);

	public RemoveSubcomponentsInMasterDetailComponent(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	@Override
	protected boolean toBeTransformed(final Path path) {
		return FILES_TO_MIGRATE.contains(FileType.valueOf(path));
	}
	
	@Override
	protected String xsltLocation() {
		// The stylesheet name says Components where the class says Subcomponents. A rename of
		// either must keep this string pointing at the real stylesheet file.
		return "/de/lanritro/x4/server/migration/x4db/_632/removeComponentsInMasterDetailComponent-6.3.2.xsl";
	}
}
