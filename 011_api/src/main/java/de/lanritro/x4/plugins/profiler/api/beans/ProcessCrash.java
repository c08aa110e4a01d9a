package de.lanritro.x4.plugins.profiler.api.beans;

import java.time.ZonedDateTime;
import java.util.UUID;

/**
 * A process instance found still running after a restart, and when that was found.
 */
public class ProcessCrash {

	private final UUID processInstanceId;
	private final ZonedDateTime detectedAt;

	public ProcessCrash(UUID processInstanceId, ZonedDateTime detectedAt) {
		this.processInstanceId = processInstanceId;
		this.detectedAt = detectedAt;
	}

	public UUID getProcessInstanceId() {
		return processInstanceId;
	}
}
