/*
 * JAXB root element GetLogResponse whose LogLine list is bound by field access and written as
 * repeated LogEntry elements; the getter returns the list itself, so callers fill it in place.
 */
package de.lanritro.x4.server.shared.log4j;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name = "GetLogResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class GetLogResponse {
    @XmlElement(name = "LogEntry")
    private List<LogLine> logEntries = new ArrayList<>();

    public List<LogLine> getLogEntries() {
        return this.logEntries;
    }
}
