package de.lanritro.x4.server.shared.debug.rest.beans;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Request to save a debug document.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class SaveDebugDocumentRequest extends RepositoryPathRequest {

    /**
     * empty constructor
     */
    public SaveDebugDocumentRequest() {
    }

    /**
     * @param dbgDocPath repository path of the debug document.
     */
    public SaveDebugDocumentRequest(RepositoryPath dbgDocPath) {
        // Adds no fields. The request differs from the other path-based requests only by its class
        // and root element.
        super(dbgDocPath);
    }
}
