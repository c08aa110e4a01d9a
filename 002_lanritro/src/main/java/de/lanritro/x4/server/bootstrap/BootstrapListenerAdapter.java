/*
 * Implements every lifecycle callback as an empty method, so a subclass overrides only the stages
 * it reacts to.
 */
package de.lanritro.x4.server.bootstrap;

public abstract class BootstrapListenerAdapter implements BootstrapListener {

	@Override
	public void initialize() {
	}

	@Override
	public void serverStarted() {
	}

	@Override
	public void deferredServerStarted() {
	}

	@Override
	public void licenseLoaded() {
	}

	@Override
	public void serverShutdown() {
	}

}
