package de.lanritro.x4.server.shared.debug.rest.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * a bean containing data on all current debug sessions.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class DebugSessionInformationResponse {
    /**
     * Starts empty, so a response with no sessions gives an empty list rather than null.
     */
    private List<DebugSessionInformation> sessionsInformation = new ArrayList<DebugSessionInformation>();

    /**
     * empty constructor
     */
    public DebugSessionInformationResponse() {
    }

    /**
     * @param sessionsInformation an ordered list containing debug session information of all active sessions.
     */
    public DebugSessionInformationResponse(List<DebugSessionInformation> sessionsInformation) {
        // The list is kept by reference in the caller's order. Passing null replaces the empty
        // default with null.
        this.sessionsInformation = sessionsInformation;
    }

    /**
     * @return an ordered list containing debug session information of all active sessions.
     */
    public List<DebugSessionInformation> getSessionsInformation() {
        return sessionsInformation;
    }

    /**
     * an ordered list containing debug session information of all active sessions.
     *
     * @param sessionsInformation session information
     */
    public void setSessionsInformation(List<DebugSessionInformation> sessionsInformation) {
        this.sessionsInformation = sessionsInformation;
    }

}
