/*
 * Converts LocalTime to and from ISO time text for JAXB, and writes a null time as an empty
 * string.
 */
package de.lanritro.x4.core.api.jaxb;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

/**
 * Marshals a LocalTime as ISO_TIME for XML
 *
 * @see DateTimeFormatter#ISO_TIME
 */
public class LocalTimeAdapter extends XmlAdapter<String, LocalTime> {

    @Override
    public String marshal(LocalTime localTime) throws Exception {
        if (localTime != null) {
            return DateTimeFormatter.ISO_TIME.format(localTime);
        }
        return "";
    }

    @Override
    public LocalTime unmarshal(String text) throws Exception {
        // ISO_TIME also accepts a trailing offset such as +01:00, which is dropped from the
        // result. Empty text throws DateTimeParseException.
        return LocalTime.parse(text, DateTimeFormatter.ISO_TIME);
    }
}
