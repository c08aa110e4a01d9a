/*
 * Root "Service" element of a SOAP service, holding a SOAP version, WSDL settings, declared
 * namespaces and SoapOperation entries. ServiceAdapter selects this class when the type attribute
 * is "Soap". The fields start as empty objects or lists, so a new instance can be filled without
 * setup.
 */
package de.lanritro.x4.plugins.httpstarter.api.model;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * A service that receives messages through an URL from various clients.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Service")
public class SoapService extends Service {

    /**
     * Initialised, so a newly constructed service returns non-null values from getSoapVersion and
     * getWsdl.
     */
    @XmlElement(name = "SoapVersion")
    private SoapVersion soapVersion = new SoapVersion();
    @XmlElement(name = "Wsdl")
    private Wsdl wsdl = new Wsdl();
    /**
     * Unlike ContentNode, these getters return the live lists, so callers can change them directly
     * as well as through add and remove.
     */
    @XmlElement(name = "Namespace")
    private List<Namespace> namespaces = new ArrayList<>();
    @XmlElement(name = "Operation")
    private List<SoapOperation> operations = new ArrayList<>();

    public SoapVersion getSoapVersion() {
        return soapVersion;
    }

    public void setSoapVersion(SoapVersion soapVersion) {
        this.soapVersion = soapVersion;
    }

    public Wsdl getWsdl() {
        return wsdl;
    }

    public void setWsdl(Wsdl wsdl) {
        this.wsdl = wsdl;
    }

    public List<Namespace> getNamespaces() {
        return namespaces;
    }

    public void addNamespace(Namespace namespace) {
        namespaces.add(namespace);
    }

    public void removeNamespace(Namespace namespace) {
        namespaces.remove(namespace);
    }

    public void setNamespaces(List<Namespace> namespaces) {
        this.namespaces = namespaces;
    }

    public List<SoapOperation> getOperations() {
        return operations;
    }

    /**
     * Works through getOperations, so it acts on whichever list setOperations last stored.
     */
    public void addOperation(SoapOperation operation) {
        getOperations().add(operation);
    }

    /**
     * SoapOperation and its superclasses do not override equals, so this removes the first entry
     * that is the same instance.
     */
    public void removeOperation(SoapOperation operation) {
        getOperations().remove(operation);
    }

    public void clearOperations() {
        getOperations().clear();
    }

    public void setOperations(List<SoapOperation> operations) {
        this.operations = operations;
    }
}
