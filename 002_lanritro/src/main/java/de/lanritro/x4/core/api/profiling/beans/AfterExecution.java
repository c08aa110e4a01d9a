/*
 * Immutable record of a finished process or process step, handed to profilers after the run.
 * Besides event id, timestamp and host, it carries a numeric status and a ProcessStatus, the
 * exception message, the duration, and the encoding, MIME type and byte count on the pipe. Debug
 * mode and the process instance ids are not stored here but read from the callstack.
 */
package de.lanritro.x4.core.api.profiling.beans;

import de.lanritro.x4.core.api.profiling.ProcessStatus;

import java.time.ZonedDateTime;
import java.util.UUID;

/**
 * The end of a process or process step execution, with its result.
 */
public class AfterExecution {

    private final UUID eventId;
    private final ProcessProfilingCallstack callstack;
    private final ZonedDateTime timestamp;
    private final String hostName;
    /**
     * This numeric status is a separate value from processStatus below, and the constructor takes
     * both.
     */
    private final int status;
    private final String exceptionMessage;
    private final long duration;
    private final String encoding;
    private final String mimeType;
    private final long bytesOnPipe;
    private final ProcessStatus processStatus;

    /**
     * Every argument is stored as given without checks. A null is accepted here and only surfaces
     * when a getter that delegates to the callstack is called.
     */
    public AfterExecution(UUID eventId, ProcessProfilingCallstack callstack, ZonedDateTime timestamp, String hostName,
            int status, String exceptionMessage, long duration, String encoding, String mimeType, long bytesOnPipe,
            ProcessStatus processStatus) {
        this.eventId = eventId;
        this.callstack = callstack;
        this.timestamp = timestamp;
        this.hostName = hostName;
        this.status = status;
        this.exceptionMessage = exceptionMessage;
        this.duration = duration;
        this.encoding = encoding;
        this.mimeType = mimeType;
        this.bytesOnPipe = bytesOnPipe;
        this.processStatus = processStatus;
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

    public int getStatus() {
        return status;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    /**
     * Milliseconds from start to end.
     */
    public long getDuration() {
        return duration;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getBytesOnPipe() {
        return bytesOnPipe;
    }

    public ProcessStatus getProcessStatus() {
        return processStatus;
    }

    /**
     * This getter and the two below delegate to the callstack, so they throw NullPointerException
     * if the event was built with a null callstack, while the plain getters still work.
     */
    public boolean isDebugMode() {
        return callstack.isDebugMode();
    }

    public UUID getProcessInstanceId() {
        return callstack.getProcessInstanceId();
    }

    public UUID getRootProcessInstanceId() {
        return callstack.getRootProcessInstanceId();
    }
}
