package de.lanritro.x4.plugins.httpstarter.api.model;

import jakarta.xml.bind.annotation.XmlEnum;

/**
 * Indicates how the client of the service receives the token (if one is generated).
 */
@XmlEnum
public enum TokenReturnType {

    NONE, CUSTOM_HEADER;

    public String value() {
        return name();
    }

    /**
     * Expects the exact constant name. An unknown name throws IllegalArgumentException, and null
     * throws NullPointerException.
     */
    public static TokenReturnType fromValue(String v) {
        return valueOf(v);
    }
}
