package de.lanritro.integration.util.config;

import java.util.Map;

/**
 * An element of the configuration: its trimmed text and its attributes.
 */
public class X4ConfigurationElement {

    private final String text;
    private final Map<String, String> attributes;

    public X4ConfigurationElement(String text, Map<String, String> attributes) {
        this.text = text;
        this.attributes = attributes;
    }

    public String getText() {
        return text;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}
