/*
 * Holds one process-wide SegregatedRepositoryValidatorRegistry, looked up lazily on first request
 * by a class scanner. If the scanner finds no implementation, a warning is logged and a do-nothing
 * registry takes its place, so callers can invoke triggerValidatorScan without null checks. The
 * chosen registry, found or fallback, is kept in a field, and later calls reuse it instead of
 * scanning again.
 */
package de.lanritro.x4.plugins.ide.api.validators;

import de.lanritro.x4.shared.classscanner.ClassesImplementingScanner;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SegregatedRepositoryValidatorRegistrySingleton {
	
	private SegregatedRepositoryValidatorRegistrySingleton() {}
	
	public static final SegregatedRepositoryValidatorRegistrySingleton INSTANCE = new SegregatedRepositoryValidatorRegistrySingleton();
	
	private static final Logger LOGGER = LoggerFactory.getLogger(SegregatedRepositoryValidatorRegistrySingleton.class);

	/**
	 * Null until the first getter call picks either a scanned implementation or the fallback.
	 */
	private SegregatedRepositoryValidatorRegistry segregatedRepositoryValidatorRegistry;
	
	public SegregatedRepositoryValidatorRegistry getSegregatedRepositoryValidatorRegistry() {
		// Null means no lookup has run yet; both branches below assign the field, so after the
		// first call it is never null again.
		if(segregatedRepositoryValidatorRegistry == null) {
			Optional<SegregatedRepositoryValidatorRegistry> existingImplementation = findExistingImplementation();
			if(existingImplementation.isEmpty()) {
				LOGGER.warn("A required class could not be found, please make sure the plugin de.lanritro.x4.plugins.ide has been added");
				//return empty implementation if no implementation was found by the plugin interface scanner
				segregatedRepositoryValidatorRegistry = getEmptyImplementation();
			} else {
				this.segregatedRepositoryValidatorRegistry = existingImplementation.get();
			} 
		}
		return segregatedRepositoryValidatorRegistry;
	}
	
	private Optional<SegregatedRepositoryValidatorRegistry> findExistingImplementation() {
		// If the scanner returns several implementations, only the first is used and the rest are
		// ignored.
		return new ClassesImplementingScanner<>(SegregatedRepositoryValidatorRegistry.class)
				.load().stream().findFirst();
	}
	
	/**
	 * return an empty implementation of {@link SegregatedRepositoryValidatorRegistry} that does nothing when no proper implementation can be found
	 * @return an empty implementation of the {@link SegregatedRepositoryValidatorRegistry}
	 */
	private SegregatedRepositoryValidatorRegistry getEmptyImplementation() {
		return new SegregatedRepositoryValidatorRegistry() {
			
			@Override
			public void triggerValidatorScan(HttpServletRequest request) {
			}
			
			@Override
			public void triggerValidatorScan(String repository) {}
		};
	}
}
