/*
 * Scans the classpath for starter definitions and servlet classes once, on the first request for
 * either, and caches both as unmodifiable sets.
 */
package de.lanritro.x4.starter;

import de.lanritro.x4.starter.classpath.StarterDefinition;
import de.lanritro.x4.starter.classpath.StarterPluginClasspathScanner;
import de.lanritro.x4.starter.classpath.StarterScanResult;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class StarterDefinitionRepository {
	private final StarterPluginClasspathScanner scanner = new StarterPluginClasspathScanner();

	/**
	 * Guards the lazy scan so that concurrent first callers trigger only one scan and all see both
	 * sets filled.
	 */
	private final ReentrantLock starterScanLock = new ReentrantLock();

	private Set<StarterDefinition<?>> starterDefintitons;

	private Set<Class<?>> servlets;

	public Set<StarterDefinition<?>> getStarterDefinitions() {
		return getOrScanForStarterDefinitions();
	}
	
	public Set<Class<?>> getServletClasses() {
		return getOrScanForServlets();
	}
	
	private Set<StarterDefinition<?>> getOrScanForStarterDefinitions() {
		starterScanLock.lock();

		try {
			if ( starterDefintitons == null ) {
				// One scan fills both sets, so a later getServletClasses call finds servlets
				// non-null and returns without scanning again; getOrScanForServlets mirrors this
				// the other way round.
				StarterScanResult scanResult = scanner.scanForStarters();
				starterDefintitons = Collections.unmodifiableSet( scanResult.getStarters() );
				servlets = Collections.unmodifiableSet( scanResult.getServlets() );
			}

			return starterDefintitons;
		} finally {
			starterScanLock.unlock();
		}
	}

	private Set<Class<?>> getOrScanForServlets() {
		starterScanLock.lock();

		try {
			if ( servlets == null ) {
				StarterScanResult scanResult = scanner.scanForStarters();
				starterDefintitons = Collections.unmodifiableSet( scanResult.getStarters() );
				servlets = Collections.unmodifiableSet( scanResult.getServlets() );
			}

			return servlets;
		} finally {
			starterScanLock.unlock();
		}
	}
}
