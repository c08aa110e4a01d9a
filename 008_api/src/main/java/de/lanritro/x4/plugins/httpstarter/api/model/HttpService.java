package de.lanritro.x4.plugins.httpstarter.api.model;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * A ReST service. Each operation is named after the HTTP method it answers.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Service")
public class HttpService extends Service {

    @XmlElement(name = "Operation")
    private List<Operation> operations = new ArrayList<>();

    public List<Operation> getOperations() {
        return operations;
    }
}
