package de.lanritro.x4.core.api.management;

import de.lanritro.x4.core.api.profiling.beans.ProcessProfilingCallstack;

import java.util.Date;

/**
 * A running process instance with the frame it stands at.
 */
public class ProcessSnapshot {

	private final Date startedAt;
	private final ProcessProfilingCallstack callstack;

	public ProcessSnapshot(Date startedAt, ProcessProfilingCallstack callstack) {
		this.startedAt = startedAt;
		this.callstack = callstack;
	}
}
