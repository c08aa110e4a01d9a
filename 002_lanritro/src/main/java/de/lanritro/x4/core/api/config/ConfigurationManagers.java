/*
 * Static entry point that takes the first ConfigurationManagerLoader registered through Java's
 * ServiceLoader and asks it for the manager of a bean class.
 */
package de.lanritro.x4.core.api.config;

import java.util.ServiceLoader;

public class ConfigurationManagers {

    private static final ServiceLoader<ConfigurationManagerLoader> LOADER = ServiceLoader.load(ConfigurationManagerLoader.class);

    private ConfigurationManagers() {
    }

    public static <T> ConfigurationManager<T> getConfigurationManager(Class<T> configurationBeanClass) {
        // ServiceLoader is not safe for concurrent use, so each lookup locks the shared loader;
        // with no provider present a RuntimeException names the bean class.
        synchronized (LOADER) {
            return LOADER.findFirst()
                    .map(e -> e.getConfigurationManager(configurationBeanClass))
                    .orElseThrow(() -> new RuntimeException("No " + ConfigurationManager.class.getSimpleName()
                            + " found for bean class " + configurationBeanClass.getCanonicalName()));
        }
    }
}
