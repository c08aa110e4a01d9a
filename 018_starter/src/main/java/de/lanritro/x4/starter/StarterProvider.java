/*
 * Creates, replaces and closes starter instances keyed by project id. newStarter builds the
 * definition's starter class through its public no-argument constructor. It then opens the starter
 * with the entry's configuration and a factory for resource and process builders bound to the
 * entry's repository and project.
 */
package de.lanritro.x4.starter;

import de.lanritro.x4.core.api.config.ConfigurationEntry;
import de.lanritro.x4.server.project.repository.InternalProjectExplorer;
import de.lanritro.x4.server.project.repository.RepositoryRegistry;
import de.lanritro.x4.starter.api.ProcessBuilder;
import de.lanritro.x4.starter.api.ProjectContentBuilderFactory;
import de.lanritro.x4.starter.api.ResourceBuilder;
import de.lanritro.x4.starter.api.Starter;
import de.lanritro.x4.starter.classpath.StarterDefinition;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StarterProvider implements AutoCloseable {
	private static final Logger LOGGER = LoggerFactory.getLogger( StarterProvider.class );

	private Map<UUID, Starter> starters = new ConcurrentHashMap<>();

	public <T, S extends Starter<T>> S newStarter( ConfigurationEntry<T> configurationObject, StarterDefinition<T> starterDefinition ) {
		String repository = configurationObject.getRepositoryName();
		String project = configurationObject.getProjectName();

		RuntimeException[] failure = new RuntimeException[ 1 ];
		// compute runs atomically per project id. The old starter, if any, is closed first, and
		// returning null removes the entry, so a failed open leaves no starter, old or new, in the
		// map.
		S result = (S)starters.compute( configurationObject.getProjectId(), ( key, starter ) -> {
			if ( starter != null ) {
				starter.close();
			}

			try {
				starter = (Starter)starterDefinition.getStarterClass().getConstructor().newInstance();

				// Resolved once per starter, so every resource builder from this factory shares
				// one explorer.
				InternalProjectExplorer explorer =
					RepositoryRegistry.getInstance().getRepository( repository ).getProjectExplorer( project );

				ProjectContentBuilderFactory factory = new ProjectContentBuilderFactory() {

					@Override
					public ResourceBuilder newResourceBuilder() {
						return new ProjectResourceBuilder( repository, project, explorer );
					}

					@Override
					public ProcessBuilder newProcessBuilder() {
						return new ProjectProcessBuilder( repository, project );
					}
				};

				try {
					starter.open( configurationObject.getConfiguration(), factory );
				} catch ( RuntimeException e ) {
					// The exception is stored and rethrown after compute returns instead of inside
					// it; returning null here drops the mapping of the already closed previous
					// starter.
					failure[ 0 ] = e;
					try {
						starter.close();
					} catch ( RuntimeException closeFailure ) {
						// A failure while closing is attached to the open failure instead of
						// replacing it.
						e.addSuppressed( closeFailure );
					}
					return null;
				}

				return starter;
			} catch ( NoSuchMethodException
					| SecurityException
					| InstantiationException
					| IllegalAccessException
					| IllegalArgumentException
					| InvocationTargetException e ) {
				// Reached only for reflection failures; exceptions thrown by open propagate out of
				// newStarter.
				LOGGER.error(
					"Could not create a starter instance. Check if the starter has a public default constructor: {}",
					starterDefinition.getStarterClass().getCanonicalName() );

				return null;
			}
		} );

		if ( failure[ 0 ] != null ) {
			throw failure[ 0 ];
		}

		return result;
	}

	/**
	 * Forgets the starter of a deleted project, so that close() does not close it again.
	 */
	public void remove( UUID projectId ) {
		starters.remove( projectId );
	}

	@Override
	public void close() {
		// Closes every starter still tracked; starters dropped through remove are not closed here.
		this.starters.values().forEach( Starter::close );
	}
}
