/*
 * Scans the classpath once for starter configuration file definitions and caches them as an
 * unmodifiable set behind a lock. File endings are derived from that cached set, while runtime
 * configuration service classes are rescanned on each call.
 */
package de.lanritro.x4.core.config;

import de.lanritro.x4.core.config.classpath.ConfigurationFileClasspathScanner;
import de.lanritro.x4.core.config.classpath.ConfigurationFileDefinition;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

public class ConfigurationFileDefinitionRepository {
	private final ConfigurationFileClasspathScanner scanner = new ConfigurationFileClasspathScanner();
	private final ReentrantLock starterScanLock = new ReentrantLock();
	/**
	 * Stays null until the first lookup and is only read or written while holding starterScanLock.
	 */
	private Set<ConfigurationFileDefinition<?>> starterDefintitons;


	public Set<ConfigurationFileDefinition<?>> getConfigurationFileDefinitions() {
		return getOrScanForConfigurationFileDefinitions();
	}

    /**
     * Not cached, so each call runs a new scan.
     */
    public Set<Class<?>> getRuntimeConfigurationServiceClasses() {
        return this.scanner.scanForRuntimeConfigurationServices();
    }

	/**
	 * Definitions that share an ending yield one entry, since the result is a set.
	 */
	public Set<String> getConfigurationFileEndings() {
		return getOrScanForConfigurationFileDefinitions()
						.stream()
						.map(ConfigurationFileDefinition::getConfigurationFileEnding)
						.collect(Collectors.toSet());
	}

	private Set<ConfigurationFileDefinition<?>> getOrScanForConfigurationFileDefinitions() {
		// Holding the lock across the null check and the scan means concurrent first callers wait,
		// so the starter scan runs only once.
		starterScanLock.lock();
		try {
			if (starterDefintitons == null) {
				starterDefintitons = Collections.unmodifiableSet(scanner.scanForStarters());
			}
			return starterDefintitons;
		} finally {
			starterScanLock.unlock();
		}
	}
}
