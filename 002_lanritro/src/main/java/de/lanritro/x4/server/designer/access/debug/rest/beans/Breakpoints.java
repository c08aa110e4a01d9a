/*
 * JAXB root bean holding breakpoints, written as a Breakpoints element with one Breakpoint child
 * per entry. Field access is used, so the XML name follows the field's annotation and not the
 * accessor names.
 */
package de.lanritro.x4.server.designer.access.debug.rest.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Breakpoints")
public class Breakpoints {

    @XmlElement(name = "Breakpoint")
    private List<Breakpoint> breakpointList = new ArrayList<>();

    public Breakpoints() {
    }

    public List<Breakpoint> getBreakpoints() {
        return breakpointList;
    }

    public void setBreakpoints(List<Breakpoint> breakpoints) {
        // Replaces the list object itself; the caller's list is then shared with this bean.
        this.breakpointList = breakpoints;
    }
}
