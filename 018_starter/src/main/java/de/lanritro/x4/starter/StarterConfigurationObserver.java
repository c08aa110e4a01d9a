/*
 * Keeps one running starter per project id for a single starter definition and reacts to
 * configuration changes and deletions. Starters are created and replaced through this observer's
 * own StarterProvider, which closes a project's previous starter before opening the new one.
 */
package de.lanritro.x4.starter;

import de.lanritro.x4.core.api.config.ConfigurationEntry;
import de.lanritro.x4.core.api.config.ConfigurationObserver;
import de.lanritro.x4.starter.api.Starter;
import de.lanritro.x4.starter.classpath.StarterDefinition;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StarterConfigurationObserver<T, S extends Starter<T>> implements ConfigurationObserver<T> {
	private final StarterProvider starterProvider;
	private final StarterDefinition<T> starterDefinition;
	private final Map<UUID, S> starterRepository = new ConcurrentHashMap<>();

	public StarterConfigurationObserver( StarterDefinition<T> starterDefinition ) {
		this.starterProvider = new StarterProvider();
		this.starterDefinition = starterDefinition;
	}

	@Override
	public void afterConfigurationChange( ConfigurationEntry<T> configurationEntry ) {
		starterRepository.put( configurationEntry.getProjectId(), starterProvider.newStarter( configurationEntry, starterDefinition ) );
	}

	@Override
	public void afterConfigurationDeleted( UUID id ) {
		// The starter is dropped from both maps before closing, so neither this observer nor the
		// provider's close touches it again.
		S starter = starterRepository.remove( id );
		starterProvider.remove( id );
		if ( starter != null ) {
			starter.close();
		}
	}

	public void close() {
		starterProvider.close();
	}
}
