package de.lanritro.x4.core.profiling;

import de.lanritro.x4.core.api.profiling.beans.AfterExecution;
import de.lanritro.x4.core.api.profiling.beans.BeforeExecution;

/**
 * What the process engine calls to hand execution events to the profilers.
 */
public interface ProcessProfilingServiceLegacyAdapter {

	void notifyBeforeProcessExecutionProfilers(BeforeExecution event);

	void notifyAfterProcessExecutionProfilers(AfterExecution event);

	void notifyBeforeProcessStepExecutionProfilers(BeforeExecution event);

	void notifyAfterProcessStepExecutionProfilers(AfterExecution event);
}
