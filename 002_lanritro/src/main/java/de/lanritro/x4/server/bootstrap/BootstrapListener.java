/*
 * Callbacks for the server lifecycle stages of initialization, start, deferred start, license load
 * and shutdown.
 */
package de.lanritro.x4.server.bootstrap;

public interface BootstrapListener {

	void initialize();

	void serverStarted();

	void deferredServerStarted();

	void licenseLoaded();

	void serverShutdown();

}
