package de.lanritro.x4.core.api.jaxb;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Marshals a ZonedDateTime as ISO_DATE_TIME in UTC Standard for XML
 *
 * @see DateTimeFormatter#ISO_DATE_TIME
 */
public class ZonedDateTimeAdapter extends XmlAdapter<String, ZonedDateTime> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ZonedDateTimeAdapter.class);

    @Override
    public String marshal(final ZonedDateTime localDateTime) throws Exception {
        if (localDateTime != null) {
            // Output is always in UTC with a "Z" offset and at most microsecond precision. Any
            // zone region of the input is dropped.
            return localDateTime.truncatedTo(ChronoUnit.MICROS)
                    .withZoneSameInstant(ZoneOffset.UTC)
                    .format(DateTimeFormatter.ISO_DATE_TIME);
        }
        // null is written as an empty string.
        return "";
    }

    @Override
    public ZonedDateTime unmarshal(final String text) throws Exception {
        try {
            // This first parse accepts text with an offset, optionally followed by a bracketed
            // zone ID.
            return ZonedDateTime.parse(text,
                    DateTimeFormatter.ISO_DATE_TIME);
        } catch (final Exception e) {
            // Fallback for values without zone offset: the text is read as UTC instant and the
            // system default offset at that instant is appended before parsing again.
            LOGGER.debug("Warning, had to create a DateTime Fallback", e);
            // Text that is not a valid local date-time also fails Instant.parse, and that
            // exception propagates.
            return ZonedDateTime.parse(
                    text +
                            ZonedDateTime.ofInstant(Instant.parse(text + "Z"), ZoneId.systemDefault()).getOffset(),
                    DateTimeFormatter.ISO_DATE_TIME);
        }
    }
}
