package de.lanritro.x4.plugins.httpstarter.api.model;

import jakarta.xml.bind.annotation.XmlEnum;

/**
 * Indicates how the client of the service is notified that authentication failed.
 */
@XmlEnum
public enum LoginFailureReturnType {

    NONE, HEADER;

    public String value() {
        return name();
    }

    /**
     * Expects the exact constant name. An unknown name throws IllegalArgumentException, and null
     * throws NullPointerException.
     */
    public static LoginFailureReturnType fromValue(String v) {
        return valueOf(v);
    }
}
