package de.lanritro.x4.core.api.profiling;

import de.lanritro.x4.core.api.profiling.beans.AfterExecution;
import de.lanritro.x4.core.api.profiling.beans.BeforeExecution;

/**
 * Told before and after each process execution. Implementations are found by a class scan and need
 * a public no-arg constructor.
 */
public interface ProcessProfiling {

    void beforeProcessExecution(BeforeExecution event);

    void afterProcessExecution(AfterExecution event);
}
