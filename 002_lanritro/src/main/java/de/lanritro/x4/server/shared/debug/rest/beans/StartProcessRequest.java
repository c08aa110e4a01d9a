package de.lanritro.x4.server.shared.debug.rest.beans;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Start a new debug session.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class StartProcessRequest extends RepositoryPathRequest {

    /**
     * empty constructor
     */
    public StartProcessRequest() {
    }

    /**
     * @param dbgDocPath repository path of the debug document.
     */
    public StartProcessRequest(RepositoryPath dbgDocPath) {
        // The path is handed to the base class unchanged. No other field is added, so the body
        // carries only that path.
        super(dbgDocPath);
    }
}
