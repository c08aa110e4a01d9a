/*
 * Strips the old placeholder configuration from the central config file with a bundled XSLT
 * stylesheet. The working directory is the file itself, and toBeTransformed accepts only that
 * exact file name, so exactly one file is transformed when it exists.
 */
package de.lanritro.x4.server.migration.x4db._730;

import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.XsltBasedConfigurationMigration;

import java.nio.file.Path;

/**
 * Removes the old placeholder configuration from X4config.xml, which lies in the parent of the
 * x4db path.
 */
@UpdateVersion(majorVersion = 7, minorVersion = 3, patchVersion = 0, timestamp = "2023-03-06T00:00:00.000Z")
@UpdateMessage("Remove old placeholder configuration from the X4 Config ...")
public class RemovePlaceholderConfigFromX4Config extends XsltBasedConfigurationMigration {

	public RemovePlaceholderConfigFromX4Config(final UpdateConfiguration configuration) {
		super(configuration);
	}

	@Override
	protected boolean toBeTransformed(final Path path) {
		// Case-sensitive comparison on the file name component only.
		return path.getFileName().toString().equals("X4config.xml");
	}

	@Override
	protected String xsltLocation() {
		return "/de/lanritro/x4/server/migration/x4db/_730/removePlaceholderConfigInX4Config-7.3.0.xsl";
	}

	@Override
	protected Path getWorkingDirectory() {
		// Same target as in the classic-project-creation step: the config file one level above the
		// x4db folder, reached through an unnormalised "..".
		return configuration.getX4dbPath().resolve("..").resolve("X4config.xml");
	}
}
