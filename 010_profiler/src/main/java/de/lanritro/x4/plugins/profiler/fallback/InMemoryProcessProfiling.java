/*
 * Registers the in-memory profiler under the profiling and step-profiling interfaces by forwarding
 * all four callbacks to InMemoryProcessProfiler.INSTANCE. Whether anything is recorded therefore
 * depends on that shared instance's enabled flag.
 */
package de.lanritro.x4.plugins.profiler.fallback;

import de.lanritro.x4.core.api.profiling.ProcessProfiling;
import de.lanritro.x4.core.api.profiling.ProcessStepProfiling;
import de.lanritro.x4.core.api.profiling.beans.AfterExecution;
import de.lanritro.x4.core.api.profiling.beans.BeforeExecution;

public class InMemoryProcessProfiling implements ProcessProfiling, ProcessStepProfiling{

	private final InMemoryProcessProfiler profiler;

	public InMemoryProcessProfiling() {
		profiler = InMemoryProcessProfiler.INSTANCE;
	}

	@Override
	public void beforeProcessStepExecution(final BeforeExecution event) {
		profiler.beforeProcessStepExecution(event);
	}

	@Override
	public void afterProcessStepExecution(final AfterExecution event) {
		profiler.afterProcessStepExecution(event);
	}

	@Override
	public void beforeProcessExecution(final BeforeExecution event) {
		profiler.beforeProcessExecution(event);
	}

	@Override
	public void afterProcessExecution(final AfterExecution event) {
		profiler.afterProcessExecution(event);
	}
}
