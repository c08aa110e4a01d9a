/*
 * A named SOAP operation read from XML attributes and elements. It names the process it is mapped
 * to, carries a placeholder flag, and has optional input and output handlers. Authentication
 * settings such as realm or guest access come from WebserviceNode, whose getters fall back to the
 * enclosing node when a value is unset.
 */
package de.lanritro.x4.plugins.httpstarter.api.model;

import de.lanritro.x4.core.api.refactoring.RequiresRefactoring;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * SOAP-Services contain Operations. These are mapped to a process by the user.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Operation")
public class Operation extends WebserviceNode {

    /**
     * Read directly; unlike the WebserviceNode settings, the name has no parent fallback.
     */
    @XmlAttribute(name = "name")
    private String name;
    @RequiresRefactoring
    @XmlAttribute(name = "process")
    private String process;
    /**
     * A boxed Boolean, so an absent attribute stays null, which is distinct from false.
     */
    @XmlAttribute(name = "placeholdersEnabled")
    private Boolean placeholdersEnabled;
    /**
     * Bound to the InputHandler element; null when the element is absent.
     */
    @XmlElement(name = "InputHandler")
    private InputOutputHandler inputHandler;
    /**
     * Bound to the OutputHandler element; null when the element is absent.
     */
    @XmlElement(name = "OutputHandler")
    private InputOutputHandler outputHanlder;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public InputOutputHandler getInputHandler() {
        return inputHandler;
    }

    public void setInputHandler(InputOutputHandler inputHandler) {
        this.inputHandler = inputHandler;
    }

    public InputOutputHandler getOutputHanlder() {
        return outputHanlder;
    }

    public void setOutputHanlder(InputOutputHandler outputHanlder) {
        this.outputHanlder = outputHanlder;
    }

    public Boolean getPlaceholdersEnabled() {
        return placeholdersEnabled;
    }

    public void setPlaceholdersEnabled(Boolean placeholdersEnabled) {
        this.placeholdersEnabled = placeholdersEnabled;
    }
}
