package de.lanritro.x4.server.shared.debug.rest.beans;

import de.lanritro.x4.server.shared.debug.DebugProcessCallstack;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

/**
 * the execution information of a debug session
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class DebugSessionExecutionInformation {
    private UUID sessionId;
    private Queue<DebugStateResponse> debuggedSteps;
    private DebugProcessCallstack callstack;

    public DebugSessionExecutionInformation() {
        // The steps start as an empty queue, so a new or unmarshalled instance returns an empty
        // queue rather than null. LinkedList keeps steps in the order they were added.
        this.debuggedSteps = new LinkedList<>();
    }

    /**
     * @param sessionId     the debug session id
     * @param debuggedSteps the executed steps
     * @param callstack     the callstack for the debugged session
     */
    public DebugSessionExecutionInformation(UUID sessionId, Queue<DebugStateResponse> debuggedSteps, DebugProcessCallstack callstack) {
        this.sessionId = sessionId;
        // The queue is stored by reference, not copied, so later changes by the caller show
        // through here. Null is accepted.
        this.debuggedSteps = debuggedSteps;
        this.callstack = callstack;
    }

    /**
     * @return the debug session id
     */
    public UUID getSessionId() {
        return sessionId;
    }

    /**
     * the debug session id
     *
     * @param sessionId session id
     */
    public void setSessionId(UUID sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * @return the executed process steps
     */
    public Queue<DebugStateResponse> getDebuggedSteps() {
        // Returns the live queue, so polling it removes steps from this bean.
        return debuggedSteps;
    }

    /**
     * the executed process steps
     *
     * @param debuggedSteps executed process steps
     */
    public void setDebuggedSteps(Queue<DebugStateResponse> debuggedSteps) {
        this.debuggedSteps = debuggedSteps;
    }

    /**
     * @return the current callstack
     */
    public DebugProcessCallstack getCallstack() {
        return callstack;
    }

    /**
     * the current callstack
     *
     * @param callstack debug session callstack
     */
    public void setCallstack(DebugProcessCallstack callstack) {
        this.callstack = callstack;
    }

}
