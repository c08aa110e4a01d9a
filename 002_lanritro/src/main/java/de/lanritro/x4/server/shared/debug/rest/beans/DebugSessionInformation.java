package de.lanritro.x4.server.shared.debug.rest.beans;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.UUID;

/**
 * A bean containing debug session information.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class DebugSessionInformation {
    /**
     * With field access, JAXB reads and writes these fields directly, so the setters are not
     * called while marshalling or unmarshalling.
     */
    private UUID sessionId;
    private RepositoryPath processPath;

    /**
     * empty constructor
     */
    public DebugSessionInformation() {
    }

    /**
     * @param sessionId   the UUID of the debug session
     * @param processPath repository path of the debugged process
     */
    public DebugSessionInformation(UUID sessionId, RepositoryPath processPath) {
        // Neither value is checked. Either may be null and is then left out of the XML.
        this.sessionId = sessionId;
        this.processPath = processPath;
    }

    /**
     * @return the UUID of the debug session
     */
    public UUID getSessionId() {
        return sessionId;
    }

    /**
     * UUID of the debug session
     *
     * @param sessionId the session id
     */
    public void setSessionId(UUID sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * @return repository path of the process being debugged
     */
    public RepositoryPath getProcessPath() {
        return processPath;
    }

    /**
     * repository path of the process being debugged
     *
     * @param processPath process path
     */
    public void setProcessPath(RepositoryPath processPath) {
        this.processPath = processPath;
    }

}
