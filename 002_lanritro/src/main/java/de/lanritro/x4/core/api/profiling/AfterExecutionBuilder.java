/*
 * Builds the record that closes a profiled execution. It copies the callstack, start time, host
 * name and event id from the matching BeforeExecution, gathers outcome details through chained
 * setters, and stamps the stop time when build runs. forBeforeExecution must be called first,
 * because withDebugMode writes through the copied callstack and build measures from the copied
 * start time.
 */
package de.lanritro.x4.core.api.profiling;

import de.lanritro.integration.util.x4documents.X4Document;
import de.lanritro.x4.core.api.profiling.beans.AfterExecution;
import de.lanritro.x4.core.api.profiling.beans.BeforeExecution;
import de.lanritro.x4.core.api.profiling.beans.ProcessProfilingCallstack;

import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.UUID;

public class AfterExecutionBuilder {

    private ProcessProfilingCallstack callstack;
    private ZonedDateTime startTimestamp;
    private String hostname;
    private int status;
    private String exceptionMessage;
    private String encoding;
    private String mimeType;
    private long bytesOnPipe;
    private ProcessStatus processStatus;
    private UUID eventId;

    public AfterExecutionBuilder forBeforeExecution(BeforeExecution beforeExecution) {
        callstack = beforeExecution.getCallstack();
        startTimestamp = beforeExecution.getTimestamp();
        hostname = beforeExecution.getHostName();
        eventId = beforeExecution.getEventId();
        return this;
    }

    public AfterExecutionBuilder withProcessStatus(ProcessStatus processStatus) {
        this.processStatus = processStatus;
        return this;
    }

    public AfterExecutionBuilder withStatusCode(int statusCode) {
        this.status = statusCode;
        return this;
    }

    /**
     * Only the message is kept, and a null throwable clears any message set earlier.
     */
    public AfterExecutionBuilder withException(Throwable exception) {
        this.exceptionMessage = exception == null ? null : exception.getMessage();
        return this;
    }

    public AfterExecutionBuilder withResultDocument(X4Document document) {
        if (document != null) {
            encoding = document.getEncoding();
            mimeType = document.getMimeType();
            // The size is the length of the document's byte array. A null document leaves
            // encoding, MIME type and size as they were.
            this.bytesOnPipe = document.getAsByteArray().length;
        }
        return this;
    }

    /**
     * Sets the flag on the callstack object obtained in forBeforeExecution.
     */
    public AfterExecutionBuilder withDebugMode(boolean debugMode) {
        this.callstack.setDebugMode(debugMode);
        return this;
    }

    public AfterExecution build() {
        ZonedDateTime stopTimestamp = ZonedDateTime.now();
        // The duration is made absolute, so a start of 10:00:00.000 and a stop of 10:00:01.250
        // give 1250 ms, and a stop before the start still gives a positive value.
        return new AfterExecution(eventId, callstack, stopTimestamp, hostname, status, exceptionMessage, Duration.between(startTimestamp, stopTimestamp).abs().toMillis(), encoding, mimeType, bytesOnPipe, processStatus);
    }

}
