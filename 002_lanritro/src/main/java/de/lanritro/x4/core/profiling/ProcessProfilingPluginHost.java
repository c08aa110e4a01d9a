/*
 * Hooks process profiling into server startup and shutdown. On start it registers the listener
 * sets returned by the two class scanners and only then starts the service, so the listeners are
 * in place before the writer runs. On shutdown it stops the service's writer thread.
 */
package de.lanritro.x4.core.profiling;

import de.lanritro.x4.core.api.profiling.ProcessProfiling;
import de.lanritro.x4.core.api.profiling.ProcessStepProfiling;
import de.lanritro.x4.server.bootstrap.BootstrapListenerAdapter;
import de.lanritro.x4.shared.classscanner.ClassesImplementingScanner;

public class ProcessProfilingPluginHost extends BootstrapListenerAdapter {

	private final ProcessProfilingService processProfilingService = (ProcessProfilingService) ProcessProfilingServiceLookup.getProcessProfilingService();

	@Override
	public void serverStarted() {
		processProfilingService.registerProcessProfiling((new ClassesImplementingScanner<ProcessProfiling>(ProcessProfiling.class)).load());
		processProfilingService.registerProcessStepProfiling((new ClassesImplementingScanner<ProcessStepProfiling>(ProcessStepProfiling.class)).load());
		processProfilingService.start();
	}

	@Override
	public void serverShutdown() {
		processProfilingService.shutdown();

	}
}
