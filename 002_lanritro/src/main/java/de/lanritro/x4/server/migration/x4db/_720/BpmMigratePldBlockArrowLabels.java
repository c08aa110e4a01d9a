/*
 * Rewrites PLD files with a bundled XSLT stylesheet to migrate the labels of block arrows. The
 * inherited XSLT migration uses toBeTransformed as its per-file filter and applies the stylesheet
 * named by xsltLocation to each accepted file.
 */
package de.lanritro.x4.server.migration.x4db._720;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;

import java.nio.file.Path;

@UpdateVersion(majorVersion = 7, minorVersion = 2, patchVersion = 0, timestamp = "2022-07-28T00:00:00Z")
@UpdateMessage("Migrating labels from block arrows in PLD files...")
public class BpmMigratePldBlockArrowLabels extends XsltBasedProjectMigration {

	public BpmMigratePldBlockArrowLabels(final ProjectUpdateConfiguration configuration, final FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	@Override
	protected boolean toBeTransformed(final Path path) {
		// The type comes from the path alone, so only files that FileType classifies as pld pass.
		return FileType.valueOf(path).equals(FileType.pld);
	}

	@Override
	protected String xsltLocation() {
		// Absolute classpath resource (leading slash) inside this step's package folder.
		return "/de/lanritro/x4/server/migration/x4db/_720/bpmMigratePldBlockArrowLabels-7.2.0.xsl";
	}
}
