/*
 * Singleton bootstrap listener. Once the server has started, it creates one configuration observer
 * per scanned starter definition, starts a starter for every existing configuration, and then
 * subscribes the observer to later changes. On shutdown each observer closes its starters. It also
 * looks up plugin servlet classes by the name in their HttpServletPlugin annotation.
 */
package de.lanritro.x4.starter;

import de.lanritro.x4.core.api.config.ConfigurationEntry;
import de.lanritro.x4.core.api.config.ConfigurationManager;
import de.lanritro.x4.core.api.config.ConfigurationManagers;
import de.lanritro.x4.server.bootstrap.BootstrapListenerAdapter;
import de.lanritro.x4.starter.api.HttpServletPlugin;
import de.lanritro.x4.starter.classpath.StarterDefinition;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StarterPluginHost extends BootstrapListenerAdapter {
	public static final StarterPluginHost INSTANCE = new StarterPluginHost();

	private static final Logger LOGGER = LoggerFactory.getLogger( StarterPluginHost.class );

	private final StarterDefinitionRepository starterDefinitionLookup = new StarterDefinitionRepository();

	/**
	 * Empty until serverStarted runs, so a shutdown before startup closes nothing.
	 */
	private Map<StarterDefinition, StarterConfigurationObserver> starters = new HashMap<>();

	private StarterPluginHost() {}

	@Override
	public void serverStarted() {
		starters = starterDefinitionLookup.getStarterDefinitions().stream().collect(
			Collectors.toMap( Function.identity(), StarterConfigurationObserver::new ) );

		starters.forEach( this::startupStarters );

	}

	@Override
	public void serverShutdown() {
		starters.values().forEach( StarterConfigurationObserver::close );
	}

	@SuppressWarnings( { "unchecked","rawtypes" } )
	private void startupStarters( StarterDefinition starterDefinition, StarterConfigurationObserver starterConfigurationObserver ) {
		ConfigurationManager<?> configurationManager =
			ConfigurationManagers.getConfigurationManager( starterDefinition.getConfigurationBeanClass() );

		// Existing configurations are replayed before the observer is registered. A failure is
		// logged and skipped, so one broken configuration does not stop the others of the same
		// definition.
		for ( ConfigurationEntry<?> configuration : configurationManager.getConfigurations() ) {
			try {
				starterConfigurationObserver.afterConfigurationChange( configuration );
			} catch ( Exception e ) {
				LOGGER.error( e.getMessage(), e );
			}
		}

		configurationManager.addConfiguationObserver( starterConfigurationObserver );
	}
	
	public Optional<Class<?>> findServletClass(String expectedPathName) {
		return starterDefinitionLookup.getServletClasses()
									  .stream()
									  .filter( e -> hasName( e, expectedPathName ) )
									  .findAny();
	}
	
	private boolean hasName( Class<?> type, String expectedName ) {
		return type.getAnnotation( HttpServletPlugin.class ).value().equals( expectedName );
	}
}
