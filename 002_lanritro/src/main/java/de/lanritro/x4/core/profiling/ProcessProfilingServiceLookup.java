package de.lanritro.x4.core.profiling;

/**
 * Gives the one profiling service of the server.
 */
public class ProcessProfilingServiceLookup {

	private static final ProcessProfilingService PROCESS_PROFILING_SERVICE = new ProcessProfilingService();

	private ProcessProfilingServiceLookup() {
	}

	public static ProcessProfilingServiceLegacyAdapter getProcessProfilingService() {
		return PROCESS_PROFILING_SERVICE;
	}
}
