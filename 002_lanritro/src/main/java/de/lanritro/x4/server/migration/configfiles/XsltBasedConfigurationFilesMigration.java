/*
 * Specializes the XSLT-based configuration migration for config files, re-declaring as abstract
 * the two hooks each subclass must supply: which paths get transformed and where the stylesheet is
 * located.
 */
package de.lanritro.x4.server.migration.configfiles;

import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.x4db.XsltBasedConfigurationMigration;

import java.nio.file.Path;

public abstract class XsltBasedConfigurationFilesMigration extends XsltBasedConfigurationMigration {

	public XsltBasedConfigurationFilesMigration(UpdateConfiguration configuration) {
		super(configuration);
	}

	@Override
	protected abstract boolean toBeTransformed(Path path);

	@Override
	protected abstract String xsltLocation();
}
