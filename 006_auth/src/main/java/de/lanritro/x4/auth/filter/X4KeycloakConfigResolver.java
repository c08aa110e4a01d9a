/*
 * Supplies the Keycloak adapter with a deployment per request. Configuration comes from providers
 * found by a class-path scan, falling back to a shared repository. A single instance scans once
 * and instantiates every KeycloakConfigurationProvider implementation. For each request it asks
 * the providers in set-iteration order for a configuration, takes the first present one, and
 * checks that its connection names a realm. The connection's JSON is then fed to
 * KeycloakDeploymentBuilder.
 */
package de.lanritro.x4.auth.filter;

import de.lanritro.x4.auth.api.KeycloakConfigurationProvider;
import de.lanritro.x4.auth.api.X4HttpRequest;
import de.lanritro.x4.auth.api.config.KeyCloakConfiguration;
import de.lanritro.x4.auth.api.config.KeyCloakConnection;
import de.lanritro.x4.auth.api.config.KeyCloakConnectionRepository;
import de.lanritro.x4.auth.api.exception.InvalidKeycloackConfigurationException;
import de.lanritro.x4.shared.classscanner.ClassPathScan;
import de.lanritro.x4.shared.classscanner.ClassPathScanRequest;

import io.github.classgraph.ClassInfo;
import io.github.classgraph.ScanResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.keycloak.adapters.KeycloakConfigResolver;
import org.keycloak.adapters.KeycloakDeployment;
import org.keycloak.adapters.KeycloakDeploymentBuilder;
import org.keycloak.adapters.spi.HttpFacade;

public class X4KeycloakConfigResolver implements KeycloakConfigResolver {

	/**
	 * Shared by the authentication filter; built eagerly, so a failing provider constructor
	 * surfaces as a class-initialization error.
	 */
	public static final X4KeycloakConfigResolver INSTANCE = new X4KeycloakConfigResolver();

	public final Set<KeycloakConfigurationProvider> providers = new HashSet<>();

	private X4KeycloakConfigResolver() {
		// try-with-resources closes the scan request once providers are instantiated.
		try (ClassPathScanRequest result = ClassPathScan.INSTANCE.doClassPathScan()) {
			ScanResult scanResult = result
					.getScanResult();
			for (ClassInfo starterClassInfo : scanResult
					.getClassesImplementing(KeycloakConfigurationProvider.class.getCanonicalName())) {
				// Each provider needs a public no-argument constructor; reflective failures are
				// rethrown as IllegalArgumentException.
				providers.add((KeycloakConfigurationProvider) starterClassInfo.loadClass().getConstructor()
						.newInstance());
			}
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException
				| NoSuchMethodException | SecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public KeycloakDeployment resolve(final HttpFacade.Request facade) {
		// A new deployment is built from the JSON string on every call; nothing is cached here.
		try (InputStream is = new ByteArrayInputStream(
				this.resolveConnection(facade).getJsonString().getBytes(StandardCharsets.UTF_8))) {
			return KeycloakDeploymentBuilder.build(is);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public KeyCloakConfiguration resolveConfiguration(final HttpFacade.Request facade) {
		// The cast requires an X4HttpRequest, which resolveConnection checks first. orElse
		// evaluates the repository configuration even when a provider answers.
		return providers.stream().map(e -> e.create((X4HttpRequest) facade))
				.filter(Optional::isPresent)
				.map(Optional::get)
				.findFirst().orElse(KeyCloakConnectionRepository.INSTANCE.getConfiguration());
	}

	public KeyCloakConnection resolveConnection(final HttpFacade.Request facade) {
		if (facade instanceof X4HttpRequest) {
			KeyCloakConnection connection = resolveConfiguration(facade)
					.getConnection();
			// A missing realm is rejected here rather than left to fail later inside deployment
			// building.
			if(connection.getRealm() == null) {
				throw new InvalidKeycloackConfigurationException("The realm in your Keycloak connection is not set.");
			}

			return connection;
		} else {
			throw new IllegalArgumentException("the request needs to be of type X4HttpRequest");
		}
	}
}
