/*
 * Converts LocalDate to and from ISO date text for JAXB, and writes a null date as an empty
 * string.
 */
package de.lanritro.x4.core.api.jaxb;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Marshals a LocalDate as ISO_DATE
 *
 * @see DateTimeFormatter#ISO_DATE
 */
public class LocalDateAdapter extends XmlAdapter<String, LocalDate> {

    @Override
    public String marshal(LocalDate localDateTime) throws Exception {
        if (localDateTime != null) {
            return DateTimeFormatter.ISO_DATE.format(localDateTime);
        }
        return "";
    }

    @Override
    public LocalDate unmarshal(String text) throws Exception {
        // ISO_DATE also accepts a trailing offset such as +01:00, which is dropped from the
        // result. Empty text throws DateTimeParseException.
        return LocalDate.parse(text, DateTimeFormatter.ISO_DATE);
    }
}
