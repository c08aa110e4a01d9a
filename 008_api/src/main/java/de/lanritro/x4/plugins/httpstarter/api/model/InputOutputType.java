/*
 * Six data modes, each with its XML spelling. JAXB maps them through the @XmlEnumValue strings,
 * and fromValue does the same lookup through the stored value. The four non-validated modes form
 * the output-mode subset.
 */
package de.lanritro.x4.plugins.httpstarter.api.model;

import java.util.EnumSet;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;

/**
 * Data types for providing input data or returning output.
 */
@XmlEnum
public enum InputOutputType {

    @XmlEnumValue("HTTP-MetaXml")
    HTTP_METAXML("HTTP-MetaXml"),
    @XmlEnumValue("HTTP-Content")
    HTTP_CONTENT("HTTP-Content"),
    @XmlEnumValue("SOAP-Envelope")
    SOAP_ENVELOPE("SOAP-Envelope"),
    @XmlEnumValue("SOAP-Content")
    SOAP_CONTENT("SOAP-Content"),
    @XmlEnumValue("SOAP-Envelope-Validated")
    SOAP_ENVELOPE_VALIDATED("SOAP-Envelope-Validated"),
    @XmlEnumValue("SOAP-Content-Validated")
    SOAP_CONTENT_VALIDATED("SOAP-Content-Validated");

    /**
     * Excludes the two validated SOAP modes. getOutputModes returns this same EnumSet to every
     * caller, so a change made through one caller is seen by all.
     */
    private static final EnumSet<InputOutputType> outputModes;
    private final String value;

    static {
        outputModes = EnumSet.of(HTTP_METAXML, HTTP_CONTENT, SOAP_ENVELOPE, SOAP_CONTENT);
    }

    InputOutputType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches the exact, case-sensitive string; for example, "SOAP-Content" gives SOAP_CONTENT. An
     * unknown string, or null, matches no constant and throws IllegalArgumentException carrying
     * the input.
     */
    public static InputOutputType fromValue(String v) {
        for (InputOutputType iot : values()) {
            if (iot.value.equals(v)) {
                return iot;
            }
        }
        throw new IllegalArgumentException(v);
    }
    
    public static EnumSet<InputOutputType> getOutputModes() {
        return outputModes;
    }
}
