package de.lanritro.x4.core.api.profiling;

/**
 * The state of a process execution as seen by the profilers.
 */
public enum ProcessStatus {
    RUNNING,
    FINISHED,
    ERROR,
    CRASHED,
    PAUSED
}
