/*
 * Pairs a Starter implementation class with the configuration bean class that is its type
 * argument, so the two travel together after a classpath scan.
 */
package de.lanritro.x4.starter.classpath;

import com.google.common.base.Preconditions;

import de.lanritro.x4.starter.api.Starter;

public class StarterDefinition<T> {

	private final Class<? extends Starter<T>> starterClass;
	private final Class<T> configurationBeanClass;

	/**
	 * Both classes are checked before assignment, so a built definition never holds null.
	 */
	public StarterDefinition(Class<? extends Starter<T>> starterClass, Class<T> configurationBeanClass) {
		Preconditions.checkNotNull(starterClass);
		Preconditions.checkNotNull(configurationBeanClass);

		this.starterClass = starterClass;
		this.configurationBeanClass = configurationBeanClass;
	}

	public Class<? extends Starter<T>> getStarterClass() {
		return starterClass;
	}

	public Class<T> getConfigurationBeanClass() {
		return configurationBeanClass;
	}

}
