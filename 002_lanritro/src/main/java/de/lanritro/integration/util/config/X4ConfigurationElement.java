package de.lanritro.integration.util.config;

import java.util.Map;

/**
 * One element of the global settings: its trimmed text and its attributes by name.
 */
public class X4ConfigurationElement {

    private final String text;
    private final Map<String, String> attributes;

    public X4ConfigurationElement(final String text, final Map<String, String> attributes) {
        this.text = text;
        this.attributes = attributes;
    }

}
