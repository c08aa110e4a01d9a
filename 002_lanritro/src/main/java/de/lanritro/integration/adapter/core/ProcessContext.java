package de.lanritro.integration.adapter.core;

import de.lanritro.integration.engine.context.api.EngineContext;

/**
 * The context of the process that runs on the current thread.
 */
public class ProcessContext {

	private static final ThreadLocal<EngineContext> CURRENT = new ThreadLocal<>();

	private ProcessContext() {
	}

	/**
	 * Null outside a running process.
	 */
	public static EngineContext getEngineContext() {
		return CURRENT.get();
	}

	public static void setEngineContext(EngineContext engineContext) {
		CURRENT.set(engineContext);
	}
}
