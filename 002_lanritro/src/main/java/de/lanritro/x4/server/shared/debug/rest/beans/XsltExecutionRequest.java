package de.lanritro.x4.server.shared.debug.rest.beans;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Request to execute an xslt document with a given input.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class XsltExecutionRequest extends RepositoryPathRequest {

    /**
     * This is the path of the input document, separate from the inherited path of the xslt
     * document. The constructor does not set it, so it stays null until setInput is called.
     */
    private RepositoryPath input;

    /**
     * empty constructor
     */
    public XsltExecutionRequest() {
    }

    /**
     * @param dbgDocPath repository path of the xslt document.
     */
    public XsltExecutionRequest(RepositoryPath dbgDocPath) {
        super(dbgDocPath);
    }

    public RepositoryPath getInput() {
        return input;
    }

    public void setInput(RepositoryPath input) {
        this.input = input;
    }
}
