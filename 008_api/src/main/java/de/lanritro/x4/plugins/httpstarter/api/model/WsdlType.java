/*
 * Five WSDL modes; JAXB writes the constant names as XML values, and value() returns that same
 * name.
 */
package de.lanritro.x4.plugins.httpstarter.api.model;

import jakarta.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum WsdlType {

    NONE, RPC, DOCUMENT, EXTERNAL, PROCESS;

    public String value() {
        return name();
    }
}
