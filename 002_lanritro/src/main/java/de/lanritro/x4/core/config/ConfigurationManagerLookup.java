/*
 * Serves ConfigurationManagerLoader lookups from the ConfigurationPluginHost singleton, which
 * returns null for bean classes it has no manager for.
 */
package de.lanritro.x4.core.config;

import de.lanritro.x4.core.api.config.ConfigurationManager;
import de.lanritro.x4.core.api.config.ConfigurationManagerLoader;

public class ConfigurationManagerLookup implements ConfigurationManagerLoader {

	@Override
	public <T> ConfigurationManager<T> getConfigurationManager(Class<T> configurationBeanClass) {
		return ConfigurationPluginHost.INSTANCE.getConfigurationManager(configurationBeanClass);
	}
}
