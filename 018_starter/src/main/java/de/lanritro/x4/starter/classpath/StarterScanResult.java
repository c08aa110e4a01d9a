/*
 * Holds the starter definitions and plugin servlet classes from one classpath scan. The sets are
 * stored and returned as passed.
 */
package de.lanritro.x4.starter.classpath;

import java.util.Set;

public class StarterScanResult {
	private Set<StarterDefinition<?>> starters;
	private Set<Class<?>> servlet;

	public StarterScanResult(Set<StarterDefinition<?>> starters, Set<Class<?>> servlet) {
		this.starters = starters;
		this.servlet = servlet;
	}

	public Set<StarterDefinition<?>> getStarters() {
		return starters;
	}

	public Set<Class<?>> getServlets() {
		return servlet;
	}

}
