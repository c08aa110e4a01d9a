/*
 * Immutable record of a process or process step about to run, passed to profilers before
 * execution. It holds the event id, callstack, timestamp, host, a ProcessStatus and the bytes on
 * the pipe. Unlike AfterExecution, it has no debug-mode getter.
 */
package de.lanritro.x4.core.api.profiling.beans;

import de.lanritro.x4.core.api.profiling.ProcessStatus;

import java.time.ZonedDateTime;
import java.util.UUID;

/**
 * The start of a process or process step execution.
 */
public class BeforeExecution {

    private final UUID eventId;
    private final ProcessProfilingCallstack callstack;
    private final ZonedDateTime timestamp;
    private final String hostName;
    private final ProcessStatus status;
    private final long bytesOnPipe;

    public BeforeExecution(UUID eventId, ProcessProfilingCallstack callstack, ZonedDateTime timestamp, String hostName,
            ProcessStatus status, long bytesOnPipe) {
        this.eventId = eventId;
        this.callstack = callstack;
        this.timestamp = timestamp;
        this.hostName = hostName;
        this.status = status;
        this.bytesOnPipe = bytesOnPipe;
    }

    public UUID getEventId() {
        return eventId;
    }

    public ProcessProfilingCallstack getCallstack() {
        return callstack;
    }

    public ZonedDateTime getTimestamp() {
        return timestamp;
    }

    public String getHostName() {
        return hostName;
    }

    public ProcessStatus getStatus() {
        return status;
    }

    public long getBytesOnPipe() {
        return bytesOnPipe;
    }

    /**
     * Both instance ids come from the callstack, so they fail with NullPointerException if the
     * event was built with a null callstack.
     */
    public UUID getProcessInstanceId() {
        return callstack.getProcessInstanceId();
    }

    public UUID getRootProcessInstanceId() {
        return callstack.getRootProcessInstanceId();
    }
}
