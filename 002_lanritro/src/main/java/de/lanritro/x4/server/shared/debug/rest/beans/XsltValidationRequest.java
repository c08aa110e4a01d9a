package de.lanritro.x4.server.shared.debug.rest.beans;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Request to validate an xslt document.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class XsltValidationRequest extends RepositoryPathRequest {

    /**
     * empty constructor
     */
    public XsltValidationRequest() {
    }

    /**
     * @param dbgDocPath repository path of the xslt document.
     */
    public XsltValidationRequest(RepositoryPath dbgDocPath) {
        // Only the inherited path is carried. Unlike the execution request, there is no input
        // document.
        super(dbgDocPath);
    }
}
