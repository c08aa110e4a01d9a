/*
 * Writes a TimeUnit as its constant name and reads it back, trimming the text and ignoring case.
 */
package de.lanritro.x4.core.api.jaxb;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.EnumUtils;

public class TimeUnitTrimAdapter extends XmlAdapter<String, TimeUnit> {

    @Override
    public TimeUnit unmarshal(String string) throws Exception {
        // An unknown name yields null. For example, " seconds " becomes SECONDS.
        return EnumUtils.getEnumIgnoreCase(TimeUnit.class, string.trim());
    }

    @Override
    public String marshal(TimeUnit timeUnit) throws Exception {
        return timeUnit.toString();
    }

}
