/*
 * Static entry point that asks the first SystemConfigurationLoader found by Java's ServiceLoader
 * for the bean of a system configuration type.
 */
package de.lanritro.x4.core.api.config;

import java.util.ServiceLoader;

public class SystemConfigurations {

    private static final ServiceLoader<SystemConfigurationLoader> LOADER = ServiceLoader.load(SystemConfigurationLoader.class);

    private SystemConfigurations() {
    }

    public static <T> T getSystemConfiguration(Class<T> systemConfigurationType) {
        // Lookups lock the shared loader because ServiceLoader is not safe for concurrent use;
        // without a provider a RuntimeException names the requested type.
        synchronized (LOADER) {
            return LOADER.findFirst()
                    .map(e -> e.get(systemConfigurationType))
                    .orElseThrow(() -> new RuntimeException("No " + SystemConfigurationLoader.class.getSimpleName()
                            + " found for " + systemConfigurationType.getCanonicalName()));
        }
    }
}
