package de.lanritro.integration.server;

import de.lanritro.integration.util.ExecutorServiceSingleton;
import de.lanritro.x4.adapter.BamLogAdapter.database.config.DbBamLogInitializer;
import de.lanritro.x4.auth.keycloak.filter.servlet.X4ServletAuthenticationFilter;
import de.lanritro.x4.core.cache.FileCachePluginHost;
import de.lanritro.x4.core.config.ConfigurationPluginHost;
import de.lanritro.x4.core.deployment.DeploymentBootstrapListener;
import de.lanritro.x4.core.profiling.ProcessProfilingPluginHost;
import de.lanritro.x4.core.rest.PluginApplication;
import de.lanritro.x4.plugins.profiler.ProcessAnalysingPluginHost;
import de.lanritro.x4.plugins.scheduler.runtime.SchedulerStartupExecution;
import de.lanritro.x4.plugins.sqlprofiling.database.config.DbProfilingInitializer;
import de.lanritro.x4.server.bootstrap.BootstrapListener;
import de.lanritro.x4.server.shared.DemoExpirationFilter;
import de.lanritro.x4.starter.StarterPluginHost;
import de.lanritro.x4.starter.servlet.DispatchServlet;

import jakarta.servlet.DispatcherType;

import java.util.EnumSet;
import java.util.List;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the server: initializes every bootstrap listener, serves the REST application under
 * /X4/services/rest and the HTTP starters under /X4/httpstarter, then tells the listeners that the
 * server runs. The HTTP port comes from the
 * system property x4.http.port (default 8080, 0 picks a free port), the working directory from
 * x4.directory.
 */
public class X4Server {

	private static final Logger LOGGER = LoggerFactory.getLogger(X4Server.class);
	public static final String PORT_PROPERTY = "x4.http.port";

	private final List<BootstrapListener> listeners;
	private Server server;

	public X4Server() {
		// Singletons with a private constructor are not found by a class scan, so all are listed here.
		this.listeners = List.of(
				ExecutorServiceSingleton.INSTANCE,
				ConfigurationPluginHost.INSTANCE,
				new DbBamLogInitializer(),
				new DbProfilingInitializer(),
				new ProcessAnalysingPluginHost(),
				FileCachePluginHost.INSTANCE,
				new ProcessProfilingPluginHost(),
				new DeploymentBootstrapListener(),
				StarterPluginHost.INSTANCE,
				SchedulerStartupExecution.INSTANCE);
	}

	public static void main(String[] args) throws Exception {
		X4Server x4Server = new X4Server();
		Runtime.getRuntime().addShutdownHook(new Thread(x4Server::stop));
		x4Server.start(Integer.getInteger(PORT_PROPERTY, 8080));
		x4Server.server.join();
	}

	public void start(int port) throws Exception {
		listeners.forEach(BootstrapListener::initialize);

		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setPort(port);
		server.addConnector(connector);

		ServletContextHandler services = new ServletContextHandler("/X4/services");
		ServletHolder rest = new ServletHolder(new ServletContainer(ResourceConfig.forApplication(new PluginApplication())));
		// The servlet is named after the application, as a servlet container names it; the OpenAPI
		// resources find the spec configuration by this name.
		rest.setName(PluginApplication.class.getCanonicalName());
		services.addServlet(rest, "/rest/*");
		services.addFilter(DemoExpirationFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));

		ServletContextHandler httpStarter = new ServletContextHandler("/X4/httpstarter");
		httpStarter.addServlet(DispatchServlet.class, "/*");
		httpStarter.addFilter(DemoExpirationFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		httpStarter.addFilter(X4ServletAuthenticationFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));

		server.setHandler(new ContextHandlerCollection(services, httpStarter));
		server.start();
		LOGGER.info("X4 server listens on port {}", getPort());

		listeners.forEach(BootstrapListener::serverStarted);
		listeners.forEach(BootstrapListener::deferredServerStarted);
		listeners.forEach(BootstrapListener::licenseLoaded);
	}

	public int getPort() {
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	public synchronized void stop() {
		if (server != null) {
			listeners.forEach(BootstrapListener::serverShutdown);
			try {
				server.stop();
			} catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
			}
			server = null;
		}
	}
}
